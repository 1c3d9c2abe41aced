/*
 * Finds the dialog's one RecyclerView once at construction and keeps it final; the caller sets its
 * adapter, since no variable is bound.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.calbevex.shinchven.sharemoments.R;

/**
 * A dialog holding one list.
 */
public abstract class RecyclerOnlyBinding extends SimpleBinding {

    public final RecyclerView recycler;

    protected RecyclerOnlyBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recycler = root.findViewById(R.id.recycler);
    }
}
