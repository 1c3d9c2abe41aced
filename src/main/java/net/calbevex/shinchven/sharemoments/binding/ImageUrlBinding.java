/*
 * Finds a row's preview image and URL text view once at construction; with no bound variable, the
 * adapter loads the image and sets the text itself.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import net.calbevex.shinchven.sharemoments.R;

/**
 * A media row: preview image and URL.
 */
public abstract class ImageUrlBinding extends SimpleBinding {

    public final ImageView image;
    public final TextView url;

    protected ImageUrlBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        image = root.findViewById(R.id.image);
        url = root.findViewById(R.id.url);
    }
}
