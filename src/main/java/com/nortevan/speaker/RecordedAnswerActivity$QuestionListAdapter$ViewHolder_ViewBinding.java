/*
 * Binds the row view holder's single text field: the constructor finds the required view under the
 * given root and stores it in the holder, and unbind clears it again.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RecordedAnswerActivity$QuestionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecordedAnswerActivity.QuestionListAdapter.ViewHolder target;

  public RecordedAnswerActivity$QuestionListAdapter$ViewHolder_ViewBinding(
      RecordedAnswerActivity.QuestionListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.txtQestion = Utils.findRequiredViewAsType(source, R.id.txtQestion, "field 'txtQestion'", TextView.class);
  }

  @Override
  public void unbind() {
    RecordedAnswerActivity.QuestionListAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is set to null first, so a second call finds null and
    // throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQestion = null;
  }
}
