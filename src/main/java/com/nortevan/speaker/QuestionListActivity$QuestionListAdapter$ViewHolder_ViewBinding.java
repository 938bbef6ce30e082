/*
 * Connects one row holder of the question list adapter to the views of its row. The constructor
 * looks up six child views of the given row by id and stores them in the holder's fields. unbind
 * later clears those fields and drops the holder reference.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;

public class QuestionListActivity$QuestionListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuestionListActivity.QuestionListAdapter.ViewHolder target;

  public QuestionListActivity$QuestionListAdapter$ViewHolder_ViewBinding(QuestionListActivity.QuestionListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the row has no view with that id or the view is of
    // another type, so the row layout must contain all six.
    target.txtQestion = Utils.findRequiredViewAsType(source, R.id.txtQestion, "field 'txtQestion'", TextView.class);
    target.txtAnsNo = Utils.findRequiredViewAsType(source, R.id.txtAnsNo, "field 'txtAnsNo'", TextView.class);
    target.LnSwipe = Utils.findRequiredViewAsType(source, R.id.LnSwipe, "field 'LnSwipe'", LinearLayout.class);
    target.imgDelet = Utils.findRequiredViewAsType(source, R.id.imgDelet, "field 'imgDelet'", ImageView.class);
    target.imgPlayPause = Utils.findRequiredViewAsType(source, R.id.imgPlayPause, "field 'imgPlayPause'", ImageView.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeLayout'", SwipeLayout.class);
  }

  @Override
  public void unbind() {
    QuestionListActivity.QuestionListAdapter.ViewHolder target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of passing
    // quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtQestion = null;
    target.txtAnsNo = null;
    target.LnSwipe = null;
    target.imgDelet = null;
    target.imgPlayPause = null;
    target.swipeLayout = null;
  }
}
