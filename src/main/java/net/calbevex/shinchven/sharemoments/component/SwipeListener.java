/*
 * Callback that NiceDrawerLayout invokes when it consumes an upward swipe.
 */
package net.calbevex.shinchven.sharemoments.component;

public interface SwipeListener {
    void onSwipe();
}
