/*
 * Abstract data-binding holder for a layout with an icon image view and an item text view, kept as
 * public final fields.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class IconItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView itemView;

    /**
     * Receives views that the subclass has already cast; ViewDataBinding gets the root and field
     * count.
     */
    protected IconItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView iconView, TextView itemView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconView = iconView;
        this.itemView = itemView;
    }
}
