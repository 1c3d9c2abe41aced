/*
 * Finds the grid's RecyclerView and progress bar once at construction; the caller fills the grid
 * and switches the progress bar, as no variable is bound.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.calbevex.shinchven.sharemoments.R;

/**
 * An image grid with its loading progress.
 */
public class RecyclerProgressBindingImpl extends SimpleBinding {

    public final RecyclerView recycler;
    public final ProgressBar progress;

    public RecyclerProgressBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        recycler = root.findViewById(R.id.recycler);
        // Left null if the layout has no view with this id.
        progress = root.findViewById(R.id.progress);
    }
}
