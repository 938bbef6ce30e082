/*
 * Connects RecordedPhaseActivity's annotated fields to the views in its layout and sends clicks on
 * six views to its onClick. The constructor looks up each required view, casts it where a field
 * needs it, and installs a debouncing listener. It keeps the clickable views so that unbind can
 * later remove their listeners and null the target's fields.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordedPhaseActivity_ViewBinding implements Unbinder {
  private RecordedPhaseActivity target;

  private View txtCncelView;

  private View txtSaveView;

  private View imgPlayPauseView;

  private View imgBackView;

  private View imgHomeView;

  private View helpView;

  public RecordedPhaseActivity_ViewBinding(RecordedPhaseActivity target) {
    // Uses the window's decor view as the root, so every id is searched for in the whole content
    // of the activity.
    this(target, target.getWindow().getDecorView());
  }

  public RecordedPhaseActivity_ViewBinding(final RecordedPhaseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout. The description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.txtCncel, "field 'txtCncel' and method 'onClick'");
    target.txtCncel = Utils.castView(view, R.id.txtCncel, "field 'txtCncel'", TextView.class);
    txtCncelView = view;
    // DebouncingOnClickListener drops a click that arrives right after another one, which keeps a
    // double tap from, for example, starting two uploads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtSave, "field 'txtSave' and method 'onClick'");
    target.txtSave = Utils.castView(view, R.id.txtSave, "field 'txtSave'", TextView.class);
    txtSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgPlayPause, "field 'imgPlayPause' and method 'onClick'");
    target.imgPlayPause = Utils.castView(view, R.id.imgPlayPause, "field 'imgPlayPause'", ImageView.class);
    imgPlayPauseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.edt_recording_name = Utils.findRequiredViewAsType(source, R.id.edt_recording_name, "field 'edt_recording_name'", EditText.class);
    // Back, Home and Help have no fields in the activity. Only their listeners are bound and kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.ImgBack, "method 'onClick'");
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ImgHome, "method 'onClick'");
    imgHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordedPhaseActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtCncel = null;
    target.txtSave = null;
    target.imgPlayPause = null;
    target.edt_recording_name = null;

    // Removing each listener stops later clicks from reaching the activity once it is unbound.
    txtCncelView.setOnClickListener(null);
    txtCncelView = null;
    txtSaveView.setOnClickListener(null);
    txtSaveView = null;
    imgPlayPauseView.setOnClickListener(null);
    imgPlayPauseView = null;
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    helpView.setOnClickListener(null);
    helpView = null;
  }
}
