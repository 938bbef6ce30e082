/*
 * Connects the activity's view fields and click handling to its inflated layout, and undoes that
 * on unbind. The constructor looks up each view by id in source and casts it into the matching
 * target field. The four clickable views also get a listener that forwards to target.onClick, and
 * are kept in private fields so unbind can detach them. unbind clears target first and then nulls
 * every field and listener.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class StopRepeatEventOptionActivity_ViewBinding implements Unbinder {
  private StopRepeatEventOptionActivity target;

  private View viewImgBack;

  private View viewImgHome;

  private View viewTxtNever;

  private View viewTxtDate;

  /**
   * The single-argument form searches the activity's whole window through its decor view.
   */
  public StopRepeatEventOptionActivity_ViewBinding(StopRepeatEventOptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public StopRepeatEventOptionActivity_ViewBinding(final StopRepeatEventOptionActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    viewImgBack = view;
    // The debouncing listener keeps rapid repeated taps from each reaching target.onClick; every
    // clickable view routes to the same onClick, which must tell them apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // headerText and rlHeader are only assigned, with no listener, so unbind just nulls their
    // fields.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    viewImgHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.txtNever, "field 'txtNever' and method 'onClick'");
    target.txtNever = Utils.castView(view, R.id.txtNever, "field 'txtNever'", TextView.class);
    viewTxtNever = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtDate, "field 'txtDate' and method 'onClick'");
    target.txtDate = Utils.castView(view, R.id.txtDate, "field 'txtDate'", TextView.class);
    viewTxtDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StopRepeatEventOptionActivity target = this.target;
    // Clearing target before the other steps makes a second unbind throw here instead of running
    // on already-nulled fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ImgBack = null;
    target.headerText = null;
    target.ImgHome = null;
    target.rlHeader = null;
    target.txtNever = null;
    target.txtDate = null;

    // Removing each listener drops its captured reference to target, so the views stop pointing at
    // the activity after unbinding.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewTxtNever.setOnClickListener(null);
    viewTxtNever = null;
    viewTxtDate.setOnClickListener(null);
    viewTxtDate = null;
  }
}
