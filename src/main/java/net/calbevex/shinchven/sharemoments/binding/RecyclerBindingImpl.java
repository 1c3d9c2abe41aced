/*
 * Concrete class that adds nothing; its constructor only forwards, so the lookup happens in
 * RecyclerBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives activity_media_list.
 */
public class RecyclerBindingImpl extends RecyclerBinding {

    public RecyclerBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
