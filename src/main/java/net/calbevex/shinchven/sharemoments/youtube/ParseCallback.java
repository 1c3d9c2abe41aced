/*
 * Receives a parse's outcome: the filled page on success, or a bare failure signal.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import net.calbevex.shinchven.sharemoments.entity.Webpage;

/**
 * Hears how a WebpageParser ended, on the main thread.
 */
public interface ParseCallback {

    void onSuccess(Webpage page);

    void onFailure();
}
