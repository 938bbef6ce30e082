/*
 * Connects RegisterActivity's six text inputs and its country code field to the layout. Clicks on
 * the country code, register button and login text go to the activity's onClick, and checkbox
 * changes go to onCheckChanged. The constructor finds each required view, assigns the fields, and
 * keeps private references to the four views that get listeners; unbind clears the fields and
 * detaches those listeners, once.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View viewTxtCountryCode;

  private View viewCheckBox;

  private View viewBtnRegister;

  private View viewTxtLogin;

  /**
   * Searches the decor view, so the layout must already be set; RegisterActivity calls
   * ButterKnife.bind after setContentView.
   */
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txtEmail, "field 'txtEmail'", EditText.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txtPassword, "field 'txtPassword'", EditText.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txtConfirmPassword, "field 'txtConfirmPassword'", EditText.class);
    target.txtFirstName = Utils.findRequiredViewAsType(source, R.id.txtFirstName, "field 'txtFirstName'", EditText.class);
    target.txtLast_Name = Utils.findRequiredViewAsType(source, R.id.txtLast_Name, "field 'txtLast_Name'", EditText.class);
    target.txtMobile = Utils.findRequiredViewAsType(source, R.id.txtMobile, "field 'txtMobile'", EditText.class);
    view = Utils.findRequiredView(source, R.id.txtCountryCode, "field 'txtCountryCode' and method 'onClick'");
    target.txtCountryCode = Utils.castView(view, R.id.txtCountryCode, "field 'txtCountryCode'", TextView.class);
    viewTxtCountryCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The checkbox has no field. Its change listener is not debounced, so every toggle reaches
    // onCheckChanged.
    view = Utils.findRequiredView(source, R.id.checkBox, "method 'onCheckChanged'");
    viewCheckBox = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // castParam checks that the changed button is a CheckBox before passing it on, and throws
        // if the layout uses another compound button type.
        target.onCheckChanged(Utils.castParam(button, "onCheckedChanged", 0, "onCheckChanged", 0, CheckBox.class), isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRegister, "method 'onClick'");
    viewBtnRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtLogin, "method 'onClick'");
    viewTxtLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing the views twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEmail = null;
    target.txtPassword = null;
    target.txtConfirmPassword = null;
    target.txtFirstName = null;
    target.txtLast_Name = null;
    target.txtMobile = null;
    target.txtCountryCode = null;

    viewTxtCountryCode.setOnClickListener(null);
    viewTxtCountryCode = null;
    ((CompoundButton) viewCheckBox).setOnCheckedChangeListener(null);
    viewCheckBox = null;
    // Removing the listeners drops the anonymous objects that capture the activity.
    viewBtnRegister.setOnClickListener(null);
    viewBtnRegister = null;
    viewTxtLogin.setOnClickListener(null);
    viewTxtLogin = null;
  }
}
