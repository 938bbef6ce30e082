/*
 * Draws the section labels of a ListView adapter's SectionIndexer as a column down the list's
 * right edge, and jumps the list to a section when that column is touched. setAdapter copies the
 * labels as strings. onSizeChanged keeps the width and height that draw and onTouchEvent both
 * split into equal slots, one per section. A touch sequence is claimed only if its ACTION_DOWN
 * lands within the bar width of the right edge. hide and onFling switch drawing and touch handling
 * off and on.
 */
package com.nortevan.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * The letter index drawn down the right edge of an IndexableListView. Touching a letter moves the
 * list to the first row of that section, found through the adapter's SectionIndexer.
 */
public class FastScroller {

    private final ListView listView;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Empty until setAdapter finds a SectionIndexer; while it is empty, draw and onTouchEvent do
     * nothing.
     */
    private String[] sections = new String[0];
    private SectionIndexer indexer;
    /**
     * Read from the list at construction, which gives 0 before layout; onSizeChanged must be
     * forwarded, because draw and touch handling both return early on a height of 0.
     */
    private int listWidth;
    private int listHeight;
    private boolean visible = true;
    /**
     * Set on ACTION_DOWN by whether the touch started in the bar, so a drag that later moves left
     * keeps scrolling; cleared on UP or CANCEL.
     */
    private boolean dragging = false;

    public FastScroller(Context context, ListView listView) {
        this.listView = listView;
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        listWidth = listView.getWidth();
        listHeight = listView.getHeight();
        setAdapter(listView.getAdapter());
    }

    /**
     * Re-reads the sections on each call; an adapter that is not a SectionIndexer clears both the
     * indexer and the labels.
     */
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof SectionIndexer) {
            indexer = (SectionIndexer) adapter;
            Object[] all = indexer.getSections();
            sections = new String[all.length];
            for (int i = 0; i < all.length; i++) {
                sections[i] = String.valueOf(all[i]);
            }
        } else {
            indexer = null;
            sections = new String[0];
        }
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        listWidth = w;
        listHeight = h;
    }

    /**
     * The bar is 24 dp wide, for example 72 px at density 3.
     */
    private float barWidth() {
        return 24 * density;
    }

    public void draw(Canvas canvas) {
        if (!visible || sections.length == 0 || listHeight == 0) {
            return;
        }
        // Each section gets an equal slice of the height: 26 sections on 520 px give 20 px each.
        // Label i is centred at 20*i + 10, and the ascent/descent term moves the baseline so the
        // glyph's middle sits there.
        float step = (float) listHeight / sections.length;
        float x = listWidth - barWidth() / 2;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(sections[i], x, step * i + step / 2 - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    /**
     * Consumes touches on the index bar; others go to the list.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!visible || indexer == null || sections.length == 0 || listHeight == 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragging = event.getX() >= listWidth - barWidth();
        }
        if (!dragging) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
        // Maps y to a slot using the same slices as draw: y = 250 on 520 px with 26 sections gives
        // 250*26/520 = 12. The clamp puts touches above or below the list on the first or last
        // slot.
        int index = (int) (event.getY() * sections.length / listHeight);
        index = Math.max(0, Math.min(sections.length - 1, index));
        // The label's first character is widened to its int code and passed as the section
        // argument.
        int position = indexer.getPositionForSection(sections[index].charAt(0));
        // A negative position from the indexer leaves the list where it is.
        if (position >= 0) {
            listView.setSelection(position);
        }
        // Also returns true on the UP that ends a drag, so the list gets no event from a sequence
        // that began in the bar.
        return true;
    }

    public void onFling() {
        visible = true;
    }

    public void hide() {
        visible = false;
    }
}
