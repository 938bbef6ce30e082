/*
 * Wires ShareImageActivity's four view fields and its click handler to the inflated layout for
 * ButterKnife. The constructor looks up each view by id and stores it in the activity. For the
 * back, home and share buttons it installs a listener that forwards the tap to onClick. Those
 * three views are also kept here, so unbind can detach the listeners after it clears the
 * activity's fields. unbind works once and throws on a second call.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * View binding for ShareImageActivity
 */
public class ShareImageActivity_ViewBinding implements Unbinder {
  private ShareImageActivity target;

  private View imgBackView;
  private View imgHomeView;
  private View imgShareView;

  public ShareImageActivity_ViewBinding(ShareImageActivity target) {
    // Searches from the decor view, so the whole activity layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  public ShareImageActivity_ViewBinding(final ShareImageActivity target, View source) {
    this.target = target;

    View view;
    // imgImage only displays the picture, so it gets no listener and no saved view reference.
    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
    target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
    imgBackView = view;
    // The debouncing listener drops rapid repeat taps, which keeps a double tap from running
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
    target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
    imgHomeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgShare, "field 'imgShare' and method 'onClick'");
    target.imgShare = Utils.castView(view, R.id.imgShare, "field 'imgShare'", ImageView.class);
    imgShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShareImageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target here is what makes a second unbind call fail at the check above.
    this.target = null;

    target.imgImage = null;
    target.ImgBack = null;
    target.ImgHome = null;
    target.imgShare = null;

    // Listeners are removed through the saved views, because the activity's own fields were just
    // cleared.
    imgBackView.setOnClickListener(null);
    imgBackView = null;
    imgHomeView.setOnClickListener(null);
    imgHomeView = null;
    imgShareView.setOnClickListener(null);
    imgShareView = null;
  }
}
