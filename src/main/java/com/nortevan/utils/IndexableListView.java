/*
 * A ListView that can host a FastScroller drawn over the list and given first look at each touch.
 * setFastScrollEnabled creates or drops the scroller. Drawing, size changes, adapter changes,
 * touches and flings are forwarded to it while it exists. isFastScrollEnabled and
 * setFastScrollEnabled are overridden without calling super, so this class's own flag and scroller
 * stand in for the platform fast-scroll state.
 */
package com.nortevan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class IndexableListView extends ListView {

    private boolean fastScrollEnabled = false;
    private FastScroller fastScroller = null;
    private GestureDetector gestureDetector = null;

    public IndexableListView(Context context) {
        super(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing the scroller after super.draw places it on top of the rows.
        super.draw(canvas);
        if (fastScroller != null) {
            fastScroller.draw(canvas);
        }
    }

    @Override
    public boolean isFastScrollEnabled() {
        return fastScrollEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claims a touch from the child rows only when the scroller takes it (on the index bar);
        // other touches reach the rows' own views as in any ListView.
        if (fastScroller != null && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (fastScroller != null) {
            fastScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fastScroller != null) {
            // When the scroller consumes the event the list neither scrolls nor sees it; otherwise
            // the event also goes to the fling detector and then to normal ListView handling.
            boolean intercepted = fastScroller.onTouchEvent(ev);
            if (intercepted) {
                return true;
            }
        }
        // The detector is built on the first touch and then reused; its only task is telling the
        // scroller about flings.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    if (fastScroller != null) {
                        fastScroller.onFling();
                    }
                    return super.onFling(e1, e2, velocityX, velocityY);
                }
            });
        }
        // The detector's result is ignored, so super still handles the same event.
        gestureDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The scroller gets the adapter here only if it already exists; one created later by
        // setFastScrollEnabled receives just the list through its constructor.
        if (fastScroller != null) {
            fastScroller.setAdapter(adapter);
        }
    }

    @Override
    public void setFastScrollEnabled(boolean enabled) {
        fastScrollEnabled = enabled;
        if (fastScrollEnabled) {
            // Enabling twice keeps the existing scroller; disabling hides and discards it, so
            // enabling again builds a new one.
            if (fastScroller != null) {
                return;
            }
            fastScroller = new FastScroller(getContext(), this);
        } else if (fastScroller != null) {
            fastScroller.hide();
            fastScroller = null;
        }
    }
}
