/*
 * Checks that urlToFileName drops the query and turns "://", dots and slashes into single
 * underscores while keeping the extension.
 */
package net.calbevex.shinchven.sharemoments.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShareFileUtilTest {

    @Test
    public void fileNameFromAUrlKeepsItsExtension() {
        assertEquals("https_images_test_a_photo.jpg", ShareFileUtil.INSTANCE.urlToFileName("https://images.test/a/photo.jpg?w=200"));
    }
}
