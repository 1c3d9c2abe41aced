/*
 * Extracts a Bitmap from a drawable: the backing bitmap of a BitmapDrawable, the first frame of a
 * Glide GifDrawable, and null for any other type.
 */
package net.calbevex.shinchven.sharemoments.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.jetbrains.annotations.Nullable;

public final class BitmapUtil {
    @Nullable
    public static final Bitmap drawableToBitmap(@Nullable Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof GifDrawable) {
            return ((GifDrawable) drawable).getFirstFrame();
        } else {
            // Null input also lands here, because instanceof is false for null.
            return null;
        }
    }
}
