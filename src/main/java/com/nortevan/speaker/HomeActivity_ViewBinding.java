/*
 * Connects HomeActivity's view fields to its layout and sends clicks on eight views to its single
 * onClick. imgHome, imgSwipe, imgMicrophone, imgMenu and txtSearchText are both assigned to fields
 * and given listeners. customSeekBar is bound as a VerticalSeekBar, and imgMicrophoneActive is
 * assigned without a listener. iv_bluetooth, tv_powered_by and iv_help get listeners only, with no
 * field on the activity. unbind undoes all of this and can succeed only once.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.nortevan.utils.VerticalSeekBar;

public class HomeActivity_ViewBinding implements Unbinder {
    /**
     * Live target; nulled by unbind to mark the bindings as cleared.
     */
    private HomeActivity target;

    /**
     * Each of the eight views held here is kept only so unbind can detach its click listener,
     * including the three with no activity field.
     */
    private View view2131296404;
    private View view2131296417;
    private View view2131296406;
    private View view2131296405;
    private View view2131296627;
    private View view2131296430;
    private View view2131296589;
    private View view2131296432;

    /**
     * Uses the window's decor view as the search root, so the whole activity layout is searched.
     */
    public HomeActivity_ViewBinding(HomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Each lookup throws if its view is missing, so the layout must contain all ten ids before the
     * activity can bind.
     */
    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        // imgHome is both a field and a click source, so it is looked up, cast, kept and given a
        // listener.
        view = Utils.findRequiredView(source, R.id.imgHome, "field 'imgHome' and method 'onClick'");
        target.imgHome = Utils.castView(view, R.id.imgHome, "field 'imgHome'", ImageView.class);
        view2131296404 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Requires the view to be a VerticalSeekBar, so the layout must use that class for
        // customSeekBar or binding throws.
        target.customSeekBar = Utils.findRequiredViewAsType(source, R.id.customSeekBar, "field 'customSeekBar'", VerticalSeekBar.class);
        view = Utils.findRequiredView(source, R.id.imgSwipe, "field 'imgSwipe' and method 'onClick'");
        target.imgSwipe = Utils.castView(view, R.id.imgSwipe, "field 'imgSwipe'", ImageView.class);
        view2131296417 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Clicks on imgMicrophone also reach onClick, through the same debounced path as the other
        // views.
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
        // Assigned to a field but given no listener, so taps on it are not sent to onClick.
        target.imgMicrophoneActive = Utils.findRequiredViewAsType(source, R.id.imgMicrophoneActive, "field 'imgMicrophoneActive'", ImageView.class);
        // Only the listener is bound here, and the quoted text names just the method. The view is
        // kept solely so unbind can detach it.
        view = Utils.findRequiredView(source, R.id.iv_bluetooth, "method 'onClick'");
        view2131296430 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Same listener-only binding as iv_bluetooth; onClick tells tv_powered_by apart by its id.
        view = Utils.findRequiredView(source, R.id.tv_powered_by, "method 'onClick'");
        view2131296589 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Listener-only binding for iv_help, held in a field only so that unbind can clear it.
        view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
        view2131296432 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Fails with IllegalStateException on a second call. Otherwise it clears the seven activity
     * fields and then detaches and releases all eight kept views.
     */
    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgHome = null;
        target.customSeekBar = null;
        target.imgSwipe = null;
        target.imgMicrophone = null;
        target.imgMenu = null;
        target.txtSearchText = null;
        target.imgMicrophoneActive = null;

        // Listeners are set to null before each reference is dropped, so no view keeps a handler
        // that reaches the activity.
        view2131296404.setOnClickListener(null);
        view2131296404 = null;
        view2131296417.setOnClickListener(null);
        view2131296417 = null;
        view2131296406.setOnClickListener(null);
        view2131296406 = null;
        view2131296405.setOnClickListener(null);
        view2131296405 = null;
        view2131296627.setOnClickListener(null);
        view2131296627 = null;
        view2131296430.setOnClickListener(null);
        view2131296430 = null;
        view2131296589.setOnClickListener(null);
        view2131296589 = null;
        view2131296432.setOnClickListener(null);
        view2131296432 = null;
    }
}
