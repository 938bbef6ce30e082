/*
 * Binds RecordingAnswerActivity's annotated views and click handler. The constructor looks up each
 * view by id in the source view, stores it in the activity's field, and gives the three clickable
 * images listeners that forward to the activity's onClick, which chooses the action by view id.
 * unbind reverses this exactly once, clearing the fields and listeners so the views no longer
 * refer to the activity.
 */
package com.nortevan.speaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RecordingAnswerActivity_ViewBinding implements Unbinder {
    private RecordingAnswerActivity target;

    private View imgMicrophoneView;
    private View imgCloseView;
    private View imgTextView;

    public RecordingAnswerActivity_ViewBinding(RecordingAnswerActivity target) {
        // Using the window's decor view as the source lets the lookups find any view in the
        // activity's layout.
        this(target, target.getWindow().getDecorView());
    }

    public RecordingAnswerActivity_ViewBinding(final RecordingAnswerActivity target, View source) {
        this.target = target;

        View view;
        // The required-view lookups throw when the id is missing, naming the field or method that
        // needed it in the message.
        target.txtQuestion = Utils.findRequiredViewAsType(source, R.id.txtQuestion, "field 'txtQuestion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.imgMicrophone, "field 'imgMicrophone' and method 'onClick'");
        target.imgMicrophone = Utils.castView(view, R.id.imgMicrophone, "field 'imgMicrophone'", ImageView.class);
        imgMicrophoneView = view;
        // The debouncing listener ignores further clicks until the first has been handled, so a
        // double tap does not run onClick twice.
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
        view = Utils.findRequiredView(source, R.id.imgText, "field 'imgText' and method 'onClick'");
        target.imgText = Utils.castView(view, R.id.imgText, "field 'imgText'", ImageView.class);
        imgTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RecordingAnswerActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.txtQuestion = null;
        target.imgMicrophone = null;
        target.imgClose = null;
        target.imgText = null;

        // Each listener is removed before its view reference is dropped.
        imgMicrophoneView.setOnClickListener(null);
        imgMicrophoneView = null;
        imgCloseView.setOnClickListener(null);
        imgCloseView = null;
        imgTextView.setOnClickListener(null);
        imgTextView = null;
    }
}
