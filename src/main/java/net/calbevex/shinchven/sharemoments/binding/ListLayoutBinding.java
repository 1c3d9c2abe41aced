/*
 * Finds the list, empty-list hint, progress bar and action button once at construction and keeps
 * them in final fields; no variable is bound, so the screen fills the list and toggles visibility
 * itself.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import net.calbevex.shinchven.sharemoments.R;

/**
 * Backup list: files, empty hint, progress and the new-backup button.
 */
public abstract class ListLayoutBinding extends SimpleBinding {

    public final RecyclerView recycler;
    public final TextView noContentHint;
    public final ProgressBar progress;
    public final FloatingActionButton fab;

    protected ListLayoutBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // Any id missing from the layout leaves its field null rather than failing here.
        recycler = root.findViewById(R.id.recycler);
        noContentHint = root.findViewById(R.id.no_content_hint);
        progress = root.findViewById(R.id.progress);
        fab = root.findViewById(R.id.fab);
    }
}
