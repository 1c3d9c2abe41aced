/*
 * Abstract data-binding holder for a layout with one image view and one text view, which it
 * exposes as public final fields.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IconItemAltBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView textView;

    /**
     * The views arrive already resolved by the subclass; only the root and local field count go to
     * ViewDataBinding.
     */
    protected IconItemAltBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.textView = textView;
    }
}
