/*
 * Finds the single RecyclerView once at construction; its adapter and layout manager are left to
 * the caller, as no variable is bound.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.calbevex.shinchven.sharemoments.R;

/**
 * A list screen.
 */
public abstract class RecyclerBinding extends SimpleBinding {

    public final RecyclerView recycler;

    protected RecyclerBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recycler = root.findViewById(R.id.recycler);
    }
}
