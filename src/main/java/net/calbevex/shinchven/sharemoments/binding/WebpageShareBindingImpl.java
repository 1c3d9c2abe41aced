/*
 * Finds the dialog's title text and app list once at construction and keeps them final; the caller
 * sets the title and the list's adapter, since no variable is bound.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import net.calbevex.shinchven.sharemoments.R;

/**
 * The default share dialog: the page title and the app list.
 */
public class WebpageShareBindingImpl extends SimpleBinding {

    public final TextView shareTitle;
    public final RecyclerView shareRecycler;

    public WebpageShareBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        shareTitle = root.findViewById(R.id.share_title);
        shareRecycler = root.findViewById(R.id.share_recycler);
    }
}
