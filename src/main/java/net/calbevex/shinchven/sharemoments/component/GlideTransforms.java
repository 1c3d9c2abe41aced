package net.calbevex.shinchven.sharemoments.component;

import android.graphics.Bitmap;

import com.bumptech.glide.load.h;
import com.bumptech.glide.load.r.d.i;
import com.bumptech.glide.load.r.d.y;

import org.jetbrains.annotations.NotNull;

public final class GlideTransforms {
    /**
     * Builds one transform that applies its two parts in order. The radius goes only to the second
     * part.
     */
    @NotNull
    public static final h<Bitmap> roundedCenterCrop(int radius) {
        return new h<>(new i(), new y(radius));
    }
}
