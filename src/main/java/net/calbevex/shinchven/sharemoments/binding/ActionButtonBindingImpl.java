/*
 * Finds the image, progress bar and action button once at construction and keeps them in final
 * fields for callers to drive directly.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.calbevex.shinchven.sharemoments.R;

/**
 * The reverse image search screen: the image, a progress bar and the search button.
 */
public class ActionButtonBindingImpl extends SimpleBinding {

    public final ImageView imageView;
    public final ProgressBar progressBar;
    public final Button actionButton;

    public ActionButtonBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // findViewById returns null when root has no view with this id, leaving the field null.
        imageView = root.findViewById(R.id.image);
        progressBar = root.findViewById(R.id.progress);
        actionButton = root.findViewById(R.id.action_button);
    }
}
