/*
 * Concrete class that adds nothing; its constructor only forwards, so every view lookup happens in
 * WebpageCardBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives fragment_poster.
 */
public class WebpageCardBindingImpl extends WebpageCardBinding {

    public WebpageCardBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
