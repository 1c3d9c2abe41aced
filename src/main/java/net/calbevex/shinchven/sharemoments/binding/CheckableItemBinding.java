/*
 * Finds the four views of a gallery cell once at construction and holds them in final fields; no
 * variable is bound, so adapters set the image, check state and visibility themselves.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.calbevex.shinchven.sharemoments.R;

/**
 * A gallery cell: image with a check box shown while selecting, and a progress shown when the image fails to load.
 */
public abstract class CheckableItemBinding extends SimpleBinding {

    public final ImageView image;
    public final CheckBox check;
    /**
     * Looked up by its own id and left null if the layout lacks that id.
     */
    public final View actionWrapper;
    public final ProgressBar progress;

    protected CheckableItemBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        image = root.findViewById(R.id.image);
        check = root.findViewById(R.id.check);
        actionWrapper = root.findViewById(R.id.action_wrapper);
        progress = root.findViewById(R.id.progress);
    }
}
