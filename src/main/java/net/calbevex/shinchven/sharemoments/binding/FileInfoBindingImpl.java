/*
 * Concrete class that adds nothing; its constructor only forwards, so every view lookup happens in
 * FileInfoBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * The binding ViewBinderMapper gives item_backup_file.
 */
public class FileInfoBindingImpl extends FileInfoBinding {

    public FileInfoBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
