/*
 * Runs the text sideways through an Android Scroller. startScroll sets the scroll position one
 * view-width to the left, so the text enters from the right edge. It then moves across the view
 * width plus the text width at PIXELS_PER_SECOND. computeScroll starts a new pass as soon as the
 * previous one has finished.
 */
package com.MelmeNo.utils;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * A one-line TextView whose text runs sideways across it, again and again, once startScroll() is
 * called.
 */
public class ScrollTextView extends AppCompatTextView {

    private static final int PIXELS_PER_SECOND = 100;
    private Scroller scroller;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A single line with no ellipsis keeps the whole text on one line, so all of it can scroll
        // into view.
        setSingleLine();
        setEllipsize(null);
    }

    public void startScroll() {
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        int textWidth = (int) getPaint().measureText(getText().toString());
        // getWidth() is 0 before layout, so startScroll gives a full-width run only when called
        // after the view has been laid out.
        int distance = getWidth() + textWidth;
        // A 300 px view and 500 px of text give a distance of 800 and a duration of 800 * 1000 /
        // 100 = 8000 ms. Math.max keeps the duration above zero when both widths are 0.
        scroller.startScroll(-getWidth(), 0, distance, 0, Math.max(1, distance) * 1000 / PIXELS_PER_SECOND);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // The first computeScroll after the Scroller finishes restarts it, which makes the loop
        // endless. Before the first startScroll the scroller is null, so nothing happens.
        if (scroller != null && scroller.isFinished()) {
            startScroll();
        }
    }
}
