/*
 * Robolectric test that registers a small red PNG, passes its URL to
 * SearchImageByGoogleService.search, and waits for a callback. The callbacks store either the
 * results URL or the marker "failed" in an AtomicReference that the test thread reads while it
 * waits.
 */
package net.calbevex.shinchven.sharemoments.youtube;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicReference;

import net.calbevex.shinchven.sharemoments.Await;
import net.calbevex.shinchven.sharemoments.Site;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchImageByGoogleServiceTest {

    @Test
    public void uploadingAnImageGivesTheResultsPageItIsRedirectedTo() {
        // An 8×8 bitmap compressed to PNG at quality 100 gives real image bytes to upload.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Site.put("images.test", "red.png", png.toByteArray());
        AtomicReference<String> result = new AtomicReference<>();

        SearchImageByGoogleService.Companion.search("https://images.test/red.png", new SearchImageByGoogleService.Callback() {
            @Override
            public void onSuccess(String url) {
                result.set(url);
            }

            @Override
            public void onFailure() {
                result.set("failed");
            }
        });
        // Returns after either callback, because both of them set a non-null value.
        Await.until(() -> result.get() != null);

        // Passes only for a results URL whose sbi token is exactly 40 lowercase hex characters. On
        // failure, the stored value, such as "failed", is shown as the assertion message.
        assertTrue(result.get(), result.get().matches("https://www\\.google\\.com/search\\?tbs=sbi:[0-9a-f]{40}"));
    }
}
