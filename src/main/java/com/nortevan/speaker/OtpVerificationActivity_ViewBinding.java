/*
 * Connects OtpVerificationActivity's @BindView fields and @OnClick/@OnTouch methods to views in
 * its layout, in the form ButterKnife.bind uses. The constructor looks up each required view under
 * the source view and assigns the five TextView fields. It attaches listeners that forward clicks
 * on the resend, verify and back views to onClick, and touches on the main layout to onTouch.
 * unbind reverses this once by clearing the fields and listeners, and it throws if called a second
 * time.
 */
package com.nortevan.speaker;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class OtpVerificationActivity_ViewBinding implements Unbinder {
  private OtpVerificationActivity target;

  /**
   * Kept only so unbind can detach the listeners it attached.
   */
  private View viewTxtResendOtp;

  private View viewRlVerify;

  private View viewRlBack;

  private View viewRlMain;

  public OtpVerificationActivity_ViewBinding(OtpVerificationActivity target) {
    // Binding an activity alone searches from its window's decor view, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @SuppressLint("ClickableViewAccessibility")
  public OtpVerificationActivity_ViewBinding(final OtpVerificationActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the id is missing or the view is not a TextView; the text names the
    // field in that error.
    target.et1 = Utils.findRequiredViewAsType(source, R.id.et1, "field 'et1'", TextView.class);
    target.et2 = Utils.findRequiredViewAsType(source, R.id.et2, "field 'et2'", TextView.class);
    target.et3 = Utils.findRequiredViewAsType(source, R.id.et3, "field 'et3'", TextView.class);
    target.et4 = Utils.findRequiredViewAsType(source, R.id.et4, "field 'et4'", TextView.class);
    target.tv_code_send = Utils.findRequiredViewAsType(source, R.id.tv_code_send, "field 'tv_code_send'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txt_resend_otp, "method 'onClick'");
    viewTxtResendOtp = view;
    // The debouncing listener drops a click that follows another too quickly, so rapid taps do not
    // send duplicate requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_verify, "method 'onClick'");
    viewRlVerify = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_back, "method 'onClick'");
    viewRlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_main, "method 'onTouch'");
    viewRlMain = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View touched, MotionEvent event) {
        // onTouch's return value is passed through, so the main layout consumes its touches.
        return target.onTouch(touched);
      }
    });
  }

  @Override
  public void unbind() {
    OtpVerificationActivity target = this.target;
    // A null target means unbind already ran, so a second call throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.et1 = null;
    target.et2 = null;
    target.et3 = null;
    target.et4 = null;
    target.tv_code_send = null;

    viewTxtResendOtp.setOnClickListener(null);
    viewTxtResendOtp = null;
    viewRlVerify.setOnClickListener(null);
    viewRlVerify = null;
    viewRlBack.setOnClickListener(null);
    viewRlBack = null;
    viewRlMain.setOnTouchListener(null);
    viewRlMain = null;
  }
}
