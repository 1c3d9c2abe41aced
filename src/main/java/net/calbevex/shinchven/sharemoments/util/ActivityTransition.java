/*
 * Applies this app's slide and fade animation pairs when activities switch, through one shared
 * instance. Each call must come right after startActivity or finish for the platform to use the
 * pair.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.app.Activity;

import net.calbevex.shinchven.sharemoments.R;

import org.jetbrains.annotations.NotNull;

public final class ActivityTransition {
    @NotNull
    public final static ActivityTransition instance = new ActivityTransition();

    private ActivityTransition() {

    }

    public final void applyEnterTransition(@NotNull Activity thisActivity) {
        thisActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.m_fade_out);
    }

    /**
     * Mirrors the enter pair: the returning screen fades in while the current one leaves with
     * slide_right_out.
     */
    public final void applyExitTransition(@NotNull Activity thisActivity) {
        thisActivity.overridePendingTransition(R.anim.m_fade_in, R.anim.slide_right_out);
    }
}
