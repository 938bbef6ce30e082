/*
 * Connects RepeatEventOptionActivity's annotated fields and its click handler to the views of the
 * inflated layout, in the form ButterKnife's bind expects. The constructor finds each view by id
 * under a root view and writes it into the activity's field. For the seven tappable views it also
 * registers a listener that forwards the tapped view to the activity's onClick. Those views are
 * kept here as well, because unbind clears the activity's fields first and still needs them to
 * detach the listeners. unbind may run once; a second call throws.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * View binding for RepeatEventOptionActivity
 */
public class RepeatEventOptionActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private RepeatEventOptionActivity target;

  /**
   * References to each view that gets a listener, held only so unbind can remove that listener.
   */
  private View imgBackView;
  private View imgHomeView;
  private View txtNeverView;
  private View txtDailyView;
  private View txtWeeklyView;
  private View txtYearlyView;
  private View txtMonthlyView;

  public RepeatEventOptionActivity_ViewBinding(RepeatEventOptionActivity target) {
    // Uses the window's decor view as the search root, so an id anywhere in the activity's layout
    // is found.
    this(target, target.getWindow().getDecorView());
  }

  public RepeatEventOptionActivity_ViewBinding(final RepeatEventOptionActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the description text when the id is absent from the layout, and
    // castView does the same when the view has the wrong type, so a layout mismatch shows up at
    // bind time.
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    imgBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view itself, so onClick can tell the buttons and rows apart by id.
        target.onClick(p0);
      }
    });
    // The header text and rlHeader get no listener, so no view reference is kept for them.
    target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    imgHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlHeader = Utils.findRequiredViewAsType(source, R.id.rlHeader, "field 'rlHeader'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.txtNever, "field 'txtNever' and method 'onClick'");
    target.txtNever = Utils.castView(view, R.id.txtNever, "field 'txtNever'", TextView.class);
    txtNeverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtDaily, "field 'txtDaily' and method 'onClick'");
    target.txtDaily = Utils.castView(view, R.id.txtDaily, "field 'txtDaily'", TextView.class);
    txtDailyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtWeekly, "field 'txtWeekly' and method 'onClick'");
    target.txtWeekly = Utils.castView(view, R.id.txtWeekly, "field 'txtWeekly'", TextView.class);
    txtWeeklyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtYearly, "field 'txtYearly' and method 'onClick'");
    target.txtYearly = Utils.castView(view, R.id.txtYearly, "field 'txtYearly'", TextView.class);
    txtYearlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txtMonthly, "field 'txtMonthly' and method 'onClick'");
    target.txtMonthly = Utils.castView(view, R.id.txtMonthly, "field 'txtMonthly'", TextView.class);
    txtMonthlyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RepeatEventOptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a later unbind call fail at the check
    // above.
    this.target = null;

    // Drops the activity's view references so the activity no longer holds the views after
    // unbinding.
    target.ImgBack = null;
    target.headerText = null;
    target.ImgHome = null;
    target.rlHeader = null;
    target.txtNever = null;
    target.txtDaily = null;
    target.txtWeekly = null;
    target.txtYearly = null;
    target.txtMonthly = null;

    // Detaches each forwarding listener; each one captures the activity, so leaving them in place
    // would keep it reachable from the views.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    txtNeverView.setOnClickListener(null);
    txtNeverView = null;
    txtDailyView.setOnClickListener(null);
    txtDailyView = null;
    txtWeeklyView.setOnClickListener(null);
    txtWeeklyView = null;
    txtYearlyView.setOnClickListener(null);
    txtYearlyView = null;
    txtMonthlyView.setOnClickListener(null);
    txtMonthlyView = null;
  }
}
