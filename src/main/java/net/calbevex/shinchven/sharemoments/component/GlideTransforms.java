/*
 * Builds a Glide transformation that center-crops a bitmap, then rounds its corners by radius.
 */
package net.calbevex.shinchven.sharemoments.component;

import android.graphics.Bitmap;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import org.jetbrains.annotations.NotNull;

public final class GlideTransforms {
    @NotNull
    public static final MultiTransformation<Bitmap> roundedCenterCrop(int radius) {
        // Cropping runs first, so the corners are rounded on the cropped bitmap rather than on the
        // source.
        return new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius));
    }
}
