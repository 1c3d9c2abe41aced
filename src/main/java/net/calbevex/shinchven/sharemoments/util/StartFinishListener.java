/*
 * Callback pair that signals the start and the end of an operation.
 */
package net.calbevex.shinchven.sharemoments.util;

public interface StartFinishListener {
    void onStart();

    void onFinish();
}
