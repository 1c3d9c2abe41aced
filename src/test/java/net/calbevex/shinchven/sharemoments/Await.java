/*
 * Gives tests two ways to let main-looper work run under Robolectric: until polls a condition
 * between short runs of the looper, and idle runs the looper once for a set span.
 */
package net.calbevex.shinchven.sharemoments;

import static org.junit.Assert.fail;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Runs the main looper until work done on other threads has come back to it. */
public final class Await {

    private Await() {
    }

    /**
     * Polls for up to 10 s of wall-clock time. Each pass runs 100 ms of due main-looper work, then
     * sleeps 10 ms of real time so other threads can post their results.
     */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            ShadowLooper.idleMainLooper(Duration.ofMillis(100).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets posted and delayed main-thread work of the next milliseconds run. */
    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }
}
