/*
 * Concrete class that adds nothing; its constructor only forwards, so every view lookup happens in
 * ListLayoutBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives activity_backup_and_restore.
 */
public class ListLayoutBindingImpl extends ListLayoutBinding {

    public ListLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
