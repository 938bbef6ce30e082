/*
 * Connects HomeActivityBackup's annotated view fields to views in a view tree and sends clicks on
 * four of those views to its onClick. The constructor looks up each view, casts it to the field's
 * type and, for the clickable ones, keeps the view and installs a debouncing listener. unbind
 * clears the activity's fields and those listeners, and it can succeed only once.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivityBackup_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind sets it to null, and a second unbind call
     * throws.
     */
    private HomeActivityBackup target;
    /**
     * Each kept view is held only so that unbind can remove its listener.
     */
    private View view2131296417;
    private View view2131296406;
    private View view2131296405;
    private View view2131296627;

    /**
     * Binds against the window's decor view, so views anywhere in the activity's layout are found.
     */
    public HomeActivityBackup_ViewBinding(HomeActivityBackup target) {
        this(target, target.getWindow().getDecorView());
    }

    public HomeActivityBackup_ViewBinding(final HomeActivityBackup target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the view is absent or has another type; the quoted
        // text names the field in that error.
        target.imgHome = Utils.findRequiredViewAsType(source, R.id.imgHome, "field 'imgHome'", ImageView.class);
        target.customSeekBar = Utils.findRequiredViewAsType(source, R.id.customSeekBar, "field 'customSeekBar'", SeekBar.class);
        // The view is looked up and cast in separate steps because the same view object also
        // receives a listener and is kept for unbind.
        view = Utils.findRequiredView(source, R.id.imgSwipe, "field 'imgSwipe' and method 'onClick'");
        target.imgSwipe = Utils.castView(view, R.id.imgSwipe, "field 'imgSwipe'", ImageView.class);
        view2131296417 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the single onClick, which tells the views apart by id.
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgMicrophone, "field 'imgMicrophone' and method 'onClick'");
        target.imgMicrophone = Utils.castView(view, R.id.imgMicrophone, "field 'imgMicrophone'", ImageView.class);
        view2131296406 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgMenu, "field 'imgMenu' and method 'onClick'");
        target.imgMenu = Utils.castView(view, R.id.imgMenu, "field 'imgMenu'", ImageView.class);
        view2131296405 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.txtSearchText, "field 'txtSearchText' and method 'onClick'");
        target.txtSearchText = Utils.castView(view, R.id.txtSearchText, "field 'txtSearchText'", TextView.class);
        view2131296627 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local variable and the field is nulled first, so a repeated
        // call fails fast with IllegalStateException.
        HomeActivityBackup target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHome = null;
        target.customSeekBar = null;
        target.imgSwipe = null;
        target.imgMicrophone = null;
        target.imgMenu = null;
        target.txtSearchText = null;

        // Removing each listener drops the click handlers that point back at the activity; the
        // kept views are then released.
        view2131296417.setOnClickListener(null);
        view2131296417 = null;
        view2131296406.setOnClickListener(null);
        view2131296406 = null;
        view2131296405.setOnClickListener(null);
        view2131296405 = null;
        view2131296627.setOnClickListener(null);
        view2131296627 = null;
    }
}
