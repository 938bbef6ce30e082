/*
 * Butter Knife binding for CalendarActivity. The constructor finds each annotated view in source
 * by id and stores it on the activity. For the five buttons it also installs a debouncing listener
 * that forwards to target.onClick. The one-argument constructor uses the window's decor view as
 * source. unbind() nulls the fields and detaches the listeners, and a second call throws.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;

public class CalendarActivity_ViewBinding implements Unbinder {
  private CalendarActivity target;

  /**
   * These button references are kept only so that unbind() can remove the listeners set on them.
   */
  private View viewImgBack;
  private View viewImgHome;
  private View viewImgPrevious;
  private View viewImgNext;
  private View viewImgAddEvent;

  public CalendarActivity_ViewBinding(CalendarActivity target) {
    // The decor view contains whatever setContentView installed, so the layout must be set before
    // this binding is created.
    this(target, target.getWindow().getDecorView());
  }

  public CalendarActivity_ViewBinding(final CalendarActivity target, View source) {
    this.target = target;

    View view;
    // The error description names both the field and the onClick method, because this view is
    // required for both.
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    viewImgBack = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick, so a
    // quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    viewImgHome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.imgPrevious, "field 'imgPrevious' and method 'onClick'");
    target.imgPrevious = Utils.castView(view, R.id.imgPrevious, "field 'imgPrevious'", ImageView.class);
    viewImgPrevious = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.txtMonth = Utils.findRequiredViewAsType(source, R.id.txtMonth, "field 'txtMonth'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgNext, "field 'imgNext' and method 'onClick'");
    target.imgNext = Utils.castView(view, R.id.imgNext, "field 'imgNext'", ImageView.class);
    viewImgNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlCalHeader = Utils.findRequiredViewAsType(source, R.id.rlCalHeader, "field 'rlCalHeader'", RelativeLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CompactCalendarView.class);
    // The target field is a plain View, so it is found without any cast.
    target.view = Utils.findRequiredView(source, R.id.view, "field 'view'");
    target.listEvent = Utils.findRequiredViewAsType(source, R.id.listEvent, "field 'listEvent'", ListView.class);
    view = Utils.findRequiredView(source, R.id.imgAddEvent, "field 'imgAddEvent' and method 'onClick'");
    target.imgAddEvent = Utils.castView(view, R.id.imgAddEvent, "field 'imgAddEvent'", ImageView.class);
    viewImgAddEvent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CalendarActivity target = this.target;
    // Because target is nulled after the first call, a second unbind() throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ImgBack = null;
    target.headerText = null;
    target.ImgHome = null;
    target.rlHeader = null;
    target.imgPrevious = null;
    target.txtMonth = null;
    target.imgNext = null;
    target.rlCalHeader = null;
    target.calendarView = null;
    target.view = null;
    target.listEvent = null;
    target.imgAddEvent = null;

    // The listeners are removed through the saved view references, since the matching target
    // fields were nulled just above.
    viewImgBack.setOnClickListener(null);
    viewImgBack = null;
    viewImgHome.setOnClickListener(null);
    viewImgHome = null;
    viewImgPrevious.setOnClickListener(null);
    viewImgPrevious = null;
    viewImgNext.setOnClickListener(null);
    viewImgNext = null;
    viewImgAddEvent.setOnClickListener(null);
    viewImgAddEvent = null;
  }
}
