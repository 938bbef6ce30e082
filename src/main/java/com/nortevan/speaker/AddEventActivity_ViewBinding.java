/*
 * Connects AddEventActivity to its layout views. The constructor looks up each required view by
 * id, casts it and stores it in the matching activity field. For nine clickable views it also
 * installs a listener that forwards every click to target.onClick, and it keeps those nine views
 * here so that unbind can detach the listeners later. unbind clears the activity's fields and
 * listeners and may run only once. A second call throws IllegalStateException. The layout must
 * already be in place when this binding is created, because each lookup fails if its id is absent
 * from the source view.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddEventActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that is how a repeated unbind call is
   * detected.
   */
  private AddEventActivity target;

  /**
   * This view and the eight that follow are kept apart from the activity's own fields. unbind
   * nulls those fields first, so it uses these references to remove each click listener
   * afterwards.
   */
  private View viewImgBack;

  private View viewImgHome;

  private View viewTxtFromDate;

  private View viewTxtToDate;

  private View viewTxtRepeatEvent;

  private View viewTxtStopRepeatAfter;

  private View viewBtnCancel;

  private View viewBtnSave;

  private View viewTxtTime;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set
   * before this constructor runs.
   */
  public AddEventActivity_ViewBinding(AddEventActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddEventActivity_ViewBinding(final AddEventActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the id is missing or has the wrong
    // type, naming both the field and the click method that needed it.
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    viewImgBack = view;
    // Every clickable view shares the single onClick method, which must tell the views apart by
    // their id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The header text, header layout and name field are bound as plain fields with no click
    // handling.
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
    target.edtEventName = Utils.findRequiredViewAsType(source, R.id.edtEventName, "field 'edtEventName'", EditText.class);
    // The from date, to date, repeat, stop-repeat and time text views all take clicks, so each
    // goes through findRequiredView plus castView rather than the one-step typed lookup.
    view = Utils.findRequiredView(source, R.id.txtFromDate, "field 'txtFromDate' and method 'onClick'");
    target.txtFromDate = Utils.castView(view, R.id.txtFromDate, "field 'txtFromDate'", TextView.class);
    viewTxtFromDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtToDate, "field 'txtToDate' and method 'onClick'");
    target.txtToDate = Utils.castView(view, R.id.txtToDate, "field 'txtToDate'", TextView.class);
    viewTxtToDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtRepeatEvent, "field 'txtRepeatEvent' and method 'onClick'");
    target.txtRepeatEvent = Utils.castView(view, R.id.txtRepeatEvent, "field 'txtRepeatEvent'", TextView.class);
    viewTxtRepeatEvent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtStopRepeatAfter, "field 'txtStopRepeatAfter' and method 'onClick'");
    target.txtStopRepeatAfter = Utils.castView(view, R.id.txtStopRepeatAfter, "field 'txtStopRepeatAfter'", TextView.class);
    viewTxtStopRepeatAfter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btnCancel, "field 'btnCancel'", TextView.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", TextView.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The notes EditText is bound without a listener, unlike the clickable text views around it.
    target.edtNots = Utils.findRequiredViewAsType(source, R.id.edtNots, "field 'edtNots'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txtTime, "field 'txtTime' and method 'onClick'");
    target.txtTime = Utils.castView(view, R.id.txtTime, "field 'txtTime'", TextView.class);
    viewTxtTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddEventActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing anything else makes any later unbind fail at the check above.
    this.target = null;

    target.ImgBack = null;
    target.headerText = null;
    target.ImgHome = null;
    target.rlHeader = null;
    target.edtEventName = null;
    target.txtFromDate = null;
    target.txtToDate = null;
    target.txtRepeatEvent = null;
    target.txtStopRepeatAfter = null;
    target.btnCancel = null;
    target.btnSave = null;
    target.edtNots = null;
    target.txtTime = null;

    // Removing the listeners drops the anonymous listeners' hold on the activity, which they
    // captured in the constructor.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewTxtFromDate.setOnClickListener(null);
    viewTxtFromDate = null;
    viewTxtToDate.setOnClickListener(null);
    viewTxtToDate = null;
    viewTxtRepeatEvent.setOnClickListener(null);
    viewTxtRepeatEvent = null;
    viewTxtStopRepeatAfter.setOnClickListener(null);
    viewTxtStopRepeatAfter = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewTxtTime.setOnClickListener(null);
    viewTxtTime = null;
  }
}
