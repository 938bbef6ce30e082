/*
 * Looks up each view that LicenseActivity binds by id, assigns it to the activity's field, and
 * gives the four clickable views debounced listeners that all call target.onClick. The
 * one-argument constructor searches from the window's decor view. References to the clickable
 * views are kept so that unbind can detach their listeners, and unbind also nulls every bound
 * field and refuses a second call.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LicenseActivity_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is what makes a second unbind throw.
     */
    private LicenseActivity target;

    /**
     * Kept only so unbind can remove this view's listener; the same applies to the three fields
     * below.
     */
    private View viewImgBack;

    private View viewImgHome;

    private View viewTxtUpgrade;

    private View viewTxtLicenseKey;

    public LicenseActivity_ViewBinding(LicenseActivity target) {
        // The decor view is the root of the activity's window, so every view in the layout can be
        // found from it.
        this(target, target.getWindow().getDecorView());
    }

    public LicenseActivity_ViewBinding(LicenseActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent, and the description names both the field
        // and the method for that error.
        view = Utils.findRequiredView(source, R.id.ImgBack, "field 'ImgBack' and method 'onClick'");
        // castView checks that the found view really is an ImageView before assigning it.
        target.ImgBack = Utils.castView(view, R.id.ImgBack, "field 'ImgBack'", ImageView.class);
        viewImgBack = view;
        // The debouncing listener drops rapid repeat taps, so a burst of taps calls onClick only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views with no click handler are found and cast in one call, and no reference to them is
        // kept here.
        target.headerText = Utils.findRequiredViewAsType(source, R.id.header_text, "field 'headerText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ImgHome, "field 'ImgHome' and method 'onClick'");
        target.ImgHome = Utils.castView(view, R.id.ImgHome, "field 'ImgHome'", ImageView.class);
        viewImgHome = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.txtAmount = Utils.findRequiredViewAsType(source, R.id.txtAmount, "field 'txtAmount'", TextView.class);
        target.txtLicence = Utils.findRequiredViewAsType(source, R.id.txtLicence, "field 'txtLicence'", TextView.class);
        view = Utils.findRequiredView(source, R.id.txtUpgrade, "field 'txtUpgrade' and method 'onClick'");
        target.txtUpgrade = Utils.castView(view, R.id.txtUpgrade, "field 'txtUpgrade'", TextView.class);
        viewTxtUpgrade = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtLicenseKey, "field 'txtLicenseKey' and method 'onClick'");
        target.txtLicenseKey = Utils.castView(view, R.id.txtLicenseKey, "field 'txtLicenseKey'", TextView.class);
        viewTxtLicenseKey = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the fields be cleared after this.target is nulled.
        LicenseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ImgBack = null;
        target.headerText = null;
        target.ImgHome = null;
        target.txtAmount = null;
        target.txtLicence = null;
        target.txtUpgrade = null;
        target.txtLicenseKey = null;

        // Each anonymous listener captures the activity, so removing it stops the views from
        // keeping the activity reachable.
        viewImgBack.setOnClickListener(null);
        viewImgBack = null;
        viewImgHome.setOnClickListener(null);
        viewImgHome = null;
        viewTxtUpgrade.setOnClickListener(null);
        viewTxtUpgrade = null;
        viewTxtLicenseKey.setOnClickListener(null);
        viewTxtLicenseKey = null;
    }
}
