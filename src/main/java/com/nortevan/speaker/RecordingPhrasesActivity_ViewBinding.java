/*
 * Binds RecordingPhrasesActivity's views and clicks. imgMicrophone and imgClose get both a field
 * and a click listener, imgMicrophoneactive gets only a field, and ImgBack, ImgHome and iv_help
 * get only a click listener. Every listener forwards to the activity's onClick, which picks the
 * action by view id. The clickable views are kept in this object so that unbind can detach their
 * listeners.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordingPhrasesActivity_ViewBinding implements Unbinder {
    private RecordingPhrasesActivity target;

    private View imgMicrophoneView;
    private View imgCloseView;
    private View imgBackView;
    private View imgHomeView;
    private View ivHelpView;

    public RecordingPhrasesActivity_ViewBinding(RecordingPhrasesActivity target) {
        // The window's decor view is the search root, so the lookups cover the whole activity
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    public RecordingPhrasesActivity_ViewBinding(final RecordingPhrasesActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id, and the text names the field or
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.imgMicrophone, "field 'imgMicrophone' and method 'onClick'");
        target.imgMicrophone = Utils.castView(view, R.id.imgMicrophone, "field 'imgMicrophone'", ImageView.class);
        imgMicrophoneView = view;
        // The debouncing listener ignores further clicks until the first has been handled, so a
        // double tap does not call onClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgClose, "field 'imgClose' and method 'onClick'");
        target.imgClose = Utils.castView(view, R.id.imgClose, "field 'imgClose'", ImageView.class);
        imgCloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Field only, with no click: the activity shows, hides and animates this indicator itself.
        target.imgMicrophoneactive = Utils.findRequiredViewAsType(source, R.id.imgMicrophoneactive, "field 'imgMicrophoneactive'", ImageView.class);
        // Views without a field are kept only in this object, so unbind can remove their
        // listeners.
        view = Utils.findRequiredView(source, R.id.ImgBack, "method 'onClick'");
        imgBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ImgHome, "method 'onClick'");
        imgHomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_help, "method 'onClick'");
        ivHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecordingPhrasesActivity target = this.target;
        // unbind works only once; target is cleared, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imgMicrophone = null;
        target.imgClose = null;
        target.imgMicrophoneactive = null;

        // All five listeners are removed, so the views no longer hold the activity.
        imgMicrophoneView.setOnClickListener(null);
        imgMicrophoneView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
        imgBackView.setOnClickListener(null);
        imgBackView = null;
        imgHomeView.setOnClickListener(null);
        imgHomeView = null;
        ivHelpView.setOnClickListener(null);
        ivHelpView = null;
    }
}
