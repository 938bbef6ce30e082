/*
 * Fills the four fields of a list row's ViewHolder from the row view passed in, and fails if any
 * id is missing or has the wrong type. No click listeners are attached here; the adapter sets them
 * on each row it builds. unbind clears the same four fields.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;

public class AnswerListActivity$AnswerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AnswerListActivity.AnswerListAdapter.ViewHolder target;

  public AnswerListActivity$AnswerListAdapter$ViewHolder_ViewBinding(AnswerListActivity.AnswerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.txtQestion = Utils.findRequiredViewAsType(source, R.id.txtQestion, "field 'txtQestion'", TextView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.imgPlayPause, "field 'imgPlayPause'", ImageView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    AnswerListActivity.AnswerListAdapter.ViewHolder target = this.target;
    // target was nulled by the first unbind, so a second call throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQestion = null;
    target.imgDelete = null;
    target.imgPlayPause = null;
    target.swipeLayout = null;
  }
}
