/*
 * A DrawerLayout that checks each gesture before its children and turns a short upward swipe into
 * a call on an optional SwipeListener. The down position is stored in downY and compared on
 * release, and any other gesture falls through to DrawerLayout's own interception.
 */
package net.calbevex.shinchven.sharemoments.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NiceDrawerLayout extends DrawerLayout {
    /**
     * Y of the last ACTION_DOWN in view pixels, read again on ACTION_UP and also settable from
     * outside.
     */
    private float downY;

    public final float getDownY() {
        return downY;
    }

    public final void setDownY(float downY) {
        this.downY = downY;
    }

    @Nullable
    public final SwipeListener getSwipeListener() {
        return this.swipeListener;
    }

    public final void setSwipeListener(@Nullable SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Nullable
    private SwipeListener swipeListener;

    @Override
    public boolean onInterceptTouchEvent(@NotNull MotionEvent ev) {
        Log.i("drawer", "onInterceptTouchEvent");
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downY = ev.getY();
                break;
            // Example: down at y=300 and up at y=290 gives -10, which counts as a swipe; up at
            // y=297 gives -3 and is ignored.
            case MotionEvent.ACTION_UP:
                // an upward swipe of more than 5 pixels is consumed and reported
                if (ev.getY() - this.downY < -5) {
                    if (swipeListener != null) {
                        swipeListener.onSwipe();
                    }

                    // Returning true intercepts the release even with no listener set, so children
                    // get a cancel instead of a normal up event.
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public NiceDrawerLayout(@NotNull Context context) {
        super(context);
    }

    public NiceDrawerLayout(@NotNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceDrawerLayout(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
