/*
 * Binds AnswerListActivity's header, list and add-answer views into its fields, and routes clicks
 * on the back, home and add-answer views to its onClick. The home view has no field on the
 * activity, so its reference lives only here, which lets unbind remove its listener. unbind clears
 * the four fields and the three listeners, and throws if it is called a second time.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AnswerListActivity_ViewBinding implements Unbinder {
  private AnswerListActivity target;

  private View viewImgBack;

  private View viewImgAddAnswer;

  private View viewImgHome;

  public AnswerListActivity_ViewBinding(AnswerListActivity target) {
    // Searches from the window's decor view, so the content view must already be set when the
    // activity binds itself.
    this(target, target.getWindow().getDecorView());
  }

  public AnswerListActivity_ViewBinding(final AnswerListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    viewImgBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
    view = Utils.findRequiredView(source, R.id.imgAddAnswer, "field 'imgAddAnswer' and method 'onClick'");
    target.imgAddAnswer = Utils.castView(view, R.id.imgAddAnswer, "field 'imgAddAnswer'", ImageView.class);
    viewImgAddAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method because ImgHome has no matching field on this
    // activity; the view is found only so that it can get a listener.
    view = Utils.findRequiredView(source, R.id.ImgHome, "method 'onClick'");
    viewImgHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AnswerListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind fail at the check above, before any view is
    // touched.
    this.target = null;

    target.ImgBack = null;
    target.headerText = null;
    target.list = null;
    target.imgAddAnswer = null;

    // The saved references are used here because the activity's fields were cleared above, and
    // viewImgHome never had a field at all.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgAddAnswer.setOnClickListener(null);
    viewImgAddAnswer = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
  }
}
