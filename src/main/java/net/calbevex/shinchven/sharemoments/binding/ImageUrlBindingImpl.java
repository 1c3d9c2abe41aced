/*
 * Concrete class that adds nothing; its constructor only forwards, so the lookups happen in
 * ImageUrlBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives item_media.
 */
public class ImageUrlBindingImpl extends ImageUrlBinding {

    public ImageUrlBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
