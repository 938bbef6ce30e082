/*
 * Connects RecordedQuestionActivity's annotated fields to the views in its layout and sends clicks
 * on three of them to onClick. Views without clicks, txtQuestion and aaa, are only looked up and
 * cast. unbind reverses everything by nulling the fields and removing the listeners it installed.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordedQuestionActivity_ViewBinding implements Unbinder {
  private RecordedQuestionActivity target;

  private View txtPetResponseView;

  private View txtCncelView;

  private View txtRedoView;

  public RecordedQuestionActivity_ViewBinding(RecordedQuestionActivity target) {
    // Binds against the decor view so that lookups cover the whole window content.
    this(target, target.getWindow().getDecorView());
  }

  public RecordedQuestionActivity_ViewBinding(final RecordedQuestionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtPetResponse, "field 'txtPetResponse' and method 'onClick'");
    target.txtPetResponse = Utils.castView(view, R.id.txtPetResponse, "field 'txtPetResponse'", TextView.class);
    txtPetResponseView = view;
    // Debouncing ignores a tap that follows another too closely, so one press sends the question
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtCncel, "field 'txtCncel' and method 'onClick'");
    target.txtCncel = Utils.castView(view, R.id.txtCncel, "field 'txtCncel'", TextView.class);
    txtCncelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.aaa = Utils.findRequiredViewAsType(source, R.id.aaa, "field 'aaa'", TextView.class);
    view = Utils.findRequiredView(source, R.id.txtRedo, "field 'txtRedo' and method 'onClick'");
    target.txtRedo = Utils.castView(view, R.id.txtRedo, "field 'txtRedo'", TextView.class);
    txtRedoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordedQuestionActivity target = this.target;
    // Calling unbind a second time throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQuestion = null;
    target.txtPetResponse = null;
    target.txtCncel = null;
    target.aaa = null;
    target.txtRedo = null;

    txtPetResponseView.setOnClickListener(null);
    txtPetResponseView = null;
    txtCncelView.setOnClickListener(null);
    txtCncelView = null;
    txtRedoView.setOnClickListener(null);
    txtRedoView = null;
  }
}
