/*
 * Binds the views of one event row onto a CalendarActivity.MyEventAdapter.ViewHolder by id, and
 * unbind() later clears those five holder fields so the holder no longer references the row.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CalendarActivity$MyEventAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CalendarActivity.MyEventAdapter.ViewHolder target;

  public CalendarActivity$MyEventAdapter$ViewHolder_ViewBinding(CalendarActivity.MyEventAdapter.ViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView, like findRequiredViewAsType, throws when the id is
    // absent from source or the view has another type, and the quoted description names the field
    // in that error.
    view = Utils.findRequiredView(source, R.id.txtEventName, "field 'txtEventName'");
    target.txtEventName = Utils.castView(view, R.id.txtEventName, "field 'txtEventName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgDelete, "field 'imgDelete'");
    target.imgDelete = Utils.castView(view, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.txtEventNote = Utils.findRequiredViewAsType(source, R.id.txtEventNote, "field 'txtEventNote'", TextView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.imgEdit, "field 'imgEdit'");
    target.imgEdit = Utils.castView(view, R.id.imgEdit, "field 'imgEdit'", ImageView.class);
  }

  @Override
  public void unbind() {
    CalendarActivity.MyEventAdapter.ViewHolder target = this.target;
    // Because target is nulled after the first call, calling unbind() a second time throws instead
    // of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtEventName = null;
    target.imgDelete = null;
    target.txtEventNote = null;
    target.ll_main = null;
    target.imgEdit = null;
  }
}
