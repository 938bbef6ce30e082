/*
 * Binds LoginActivity's views and routes their clicks. The constructor finds each required view
 * under source, stores it in the activity's field and attaches a DebouncingOnClickListener that
 * forwards to target.onClick. unbind reverses this by clearing those fields and listeners, and can
 * run only once.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The five view fields keep each view that received a listener, so unbind can detach them.
   */
  private View view2131296314;

  private View view2131296604;

  private View view2131296597;

  private View view2131296505;

  private View view2131296639;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The required lookups throw at bind time if a view is missing or has the wrong type, rather
    // than leaving a null field.
    target.edtLicenceKey = Utils.findRequiredViewAsType(source, R.id.edtLicenceKey, "field 'edtLicenceKey'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onClick'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", TextView.class);
    view2131296314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtEmail, "field 'txtEmail' and method 'onClick'");
    target.txtEmail = Utils.castView(view, R.id.txtEmail, "field 'txtEmail'", TextView.class);
    view2131296604 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCodeSpeaker, "field 'txtCodeSpeaker' and method 'onClick'");
    target.txtCodeSpeaker = Utils.castView(view, R.id.txtCodeSpeaker, "field 'txtCodeSpeaker'", TextView.class);
    view2131296597 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rlregister, "field 'rlregister' and method 'onClick'");
    target.rlregister = Utils.castView(view, R.id.rlregister, "field 'rlregister'", RelativeLayout.class);
    view2131296505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // txtforgotPassword has no field in the activity, so only its click listener is bound.
    view = Utils.findRequiredView(source, R.id.txtforgotPassword, "method 'onClick'");
    view2131296639 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtLicenceKey = null;
    target.btnSubmit = null;
    target.txtEmail = null;
    target.txtCodeSpeaker = null;
    target.txtPassword = null;
    target.rlregister = null;

    // Detaching the listeners stops these views from still calling into the activity after unbind.
    view2131296314.setOnClickListener(null);
    view2131296314 = null;
    view2131296604.setOnClickListener(null);
    view2131296604 = null;
    view2131296597.setOnClickListener(null);
    view2131296597 = null;
    view2131296505.setOnClickListener(null);
    view2131296505 = null;
    view2131296639.setOnClickListener(null);
    view2131296639 = null;
  }
}
