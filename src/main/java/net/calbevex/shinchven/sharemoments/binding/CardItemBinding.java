/*
 * Keeps the card's image view and its root view, both found or stored once at construction, for
 * adapters to use directly since no variable is bound.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.calbevex.shinchven.sharemoments.R;

/**
 * A selectable image card.
 */
public abstract class CardItemBinding extends SimpleBinding {

    public final ImageView image;
    public final View root;

    protected CardItemBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        image = root.findViewById(R.id.image);
        this.root = root;
    }
}
