/*
 * Abstract data-binding holder for a layout with a progress bar and a text view, exposed as public
 * final fields.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ProgressTextBaseBinding extends ViewDataBinding {

    @NonNull
    public final ProgressBar progress;
    @NonNull
    public final TextView text;

    /**
     * Both views come in already cast by the subclass; the superclass receives only the component,
     * root and field count.
     */
    protected ProgressTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progress, TextView text) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progress = progress;
        this.text = text;
    }
}
