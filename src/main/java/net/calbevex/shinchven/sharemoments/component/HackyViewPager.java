/*
 * Behaves as a plain ViewPager except when interception throws IllegalArgumentException.
 */
package net.calbevex.shinchven.sharemoments.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that ignores the IllegalArgumentException zoomable image views can raise while it
 * intercepts a multi-touch gesture.
 */
public class HackyViewPager extends ViewPager {

    /**
     * Both constructors pass straight to ViewPager; the two-argument one is the one layout
     * inflation uses.
     */
    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the child, so the gesture goes on instead of
            // crashing the app.
            return false;
        }
    }
}
