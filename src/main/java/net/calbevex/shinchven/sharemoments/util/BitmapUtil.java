package net.calbevex.shinchven.sharemoments.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import org.jetbrains.annotations.Nullable;

public final class BitmapUtil {
    @Nullable
    public static final Bitmap drawableToBitmap(@Nullable Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            Object drawable1 = drawable instanceof BitmapDrawable ? drawable : null;
            return ((BitmapDrawable) drawable1 != null) ? ((BitmapDrawable) drawable1).getBitmap() : null;
        } else if (drawable instanceof GifDrawable) {
            Object drawable2 = drawable instanceof GifDrawable ? drawable : null;
            return ((GifDrawable) drawable2 != null) ? ((GifDrawable) drawable2).getFirstFrame() : null;
        } else {
            return bitmap;
        }
    }
}
