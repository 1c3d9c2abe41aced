/*
 * Concrete class that adds nothing; its constructor only forwards, so the lookup happens in
 * RecyclerOnlyBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives share_image_dialog.
 */
public class RecyclerOnlyBindingImpl extends RecyclerOnlyBinding {

    public RecyclerOnlyBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
