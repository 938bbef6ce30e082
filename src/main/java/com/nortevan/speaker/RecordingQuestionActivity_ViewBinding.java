/*
 * Connects RecordingQuestionActivity's question text and its microphone and close images to the
 * inflated layout, and routes taps on both images to the activity's onClick. The constructor looks
 * up each required view by id and stores it in the activity's field. For each clickable view it
 * also keeps its own reference and installs a debouncing click listener. unbind later reverses all
 * of this and may be called only once.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordingQuestionActivity_ViewBinding implements Unbinder {
  private RecordingQuestionActivity target;

  private View viewImgMicrophone;

  private View viewImgClose;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set or
   * the required-view lookups fail.
   */
  public RecordingQuestionActivity_ViewBinding(RecordingQuestionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordingQuestionActivity_ViewBinding(final RecordingQuestionActivity target, View source) {
    this.target = target;

    View view;
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgMicrophone, "field 'imgMicrophone' and method 'onClick'");
    target.imgMicrophone = Utils.castView(view, R.id.imgMicrophone, "field 'imgMicrophone'", ImageView.class);
    viewImgMicrophone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onClick'");
    target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", ImageView.class);
    viewImgClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RecordingQuestionActivity target = this.target;
    // A second unbind finds target null and throws, so each binding instance can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuestion = null;
    target.imgMicrophone = null;
    target.imgClose = null;

    viewImgMicrophone.setOnClickListener(null);
    viewImgMicrophone = null;
    viewImgClose.setOnClickListener(null);
    viewImgClose = null;
  }
}
