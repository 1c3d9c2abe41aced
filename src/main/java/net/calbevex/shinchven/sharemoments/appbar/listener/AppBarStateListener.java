/*
 * Turns the app bar's vertical offset into one of three states and calls onStateChanged only when
 * the state differs from the last one seen. An offset of 0 means expanded, an absolute offset at
 * or past the total scroll range means collapsed, and anything in between means idle.
 */
package net.calbevex.shinchven.sharemoments.appbar.listener;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Starts as IDLE, so a first offset between the limits reports nothing, while a first offset
     * of 0 reports EXPANDED.
     */
    private State currentState = State.IDLE;

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        State newState;

        if (verticalOffset == 0) {
            if (currentState != State.EXPANDED)
                onStateChanged(appBarLayout, State.EXPANDED);
            newState = State.EXPANDED;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (currentState != State.COLLAPSED)
                onStateChanged(appBarLayout, State.COLLAPSED);
            newState = State.COLLAPSED;
        } else {
            if (currentState != State.IDLE)
                onStateChanged(appBarLayout, State.IDLE);
            newState = State.IDLE;
        }

        currentState = newState;
    }

    /**
     * 方法说明 这个抽象方法,留给子类实现
     *
     * @param state 三种状态：展开，折叠，中间状态
     */
    public abstract void onStateChanged(AppBarLayout appBarLayout, State state);

    public enum State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }
}
