/*
 * Turns a stock SeekBar on its side: measure and size callbacks swap width and height, and the
 * canvas is rotated before the base class draws, so the track runs from bottom to top. This class
 * handles touches itself instead of the base class. The finger's distance above the bottom padding
 * is scaled to progress, and the registered listener gets start and stop tracking calls on
 * ACTION_DOWN and ACTION_UP. setProgress re-runs the size hook after each change.
 */
package com.nortevan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar standing upright: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

    /**
     * Kept because the touch handler makes the start and stop tracking calls itself.
     */
    private OnSeekBarChangeListener listener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class lays out its track along the width, so it is given the height as the
        // width.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures with the specs swapped, then swaps the result back so the view is tall: a base
        // measurement of 300x40 becomes 40x300.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rotating by -90 puts the drawing above the origin; translating by -height along the
        // rotated x axis brings it back into the view, with the start of the track at the bottom.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Passing the current size through onSizeChanged makes the base class place the thumb
        // again for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        listener = l;
        super.setOnSeekBarChangeListener(l);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Example: height 200 with 10 px padding on each side leaves 180 px. A touch at y
                // = 100 is 200-10-100 = 90 px up, so with max 100 the progress is
                // round(100*90/180) = 50.
                int height = getHeight() - getPaddingTop() - getPaddingBottom();
                if (height > 0) {
                    float fromBottom = getHeight() - getPaddingBottom() - event.getY();
                    int progress = Math.round(getMax() * fromBottom / height);
                    if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        listener.onStartTrackingTouch(this);
                    }
                    // Clamped because touches in the padding or outside the view give values below
                    // 0 or above max.
                    setProgress(Math.max(0, Math.min(getMax(), progress)));
                    if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
                        listener.onStopTrackingTouch(this);
                    }
                }
                // Consumed even when the usable height is 0, so the base class never handles these
                // three actions.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
