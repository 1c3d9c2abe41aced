/*
 * Concrete class that adds nothing; its constructor only forwards, so every view lookup happens in
 * CardItemBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives item_select_image.
 */
public class CardItemBindingImpl extends CardItemBinding {

    public CardItemBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
