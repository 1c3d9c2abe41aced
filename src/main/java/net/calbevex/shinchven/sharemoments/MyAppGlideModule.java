package net.calbevex.shinchven.sharemoments;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Glide module for this app.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
