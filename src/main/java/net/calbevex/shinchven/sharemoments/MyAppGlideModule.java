package net.calbevex.shinchven.sharemoments;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module for this app.
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
