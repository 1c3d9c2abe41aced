/*
 * Concrete class that adds nothing; its constructor only forwards, so every view lookup happens in
 * CheckableItemBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives item_of_image_list.
 */
public class CheckableItemBindingImpl extends CheckableItemBinding {

    public CheckableItemBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
