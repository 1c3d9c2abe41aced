/*
 * Abstract holder for a webpage item layout that keeps the description and title text views, plus
 * a bindable Webpage field that subclasses read when they rebind.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.entity.Webpage;

public abstract class WebpageItemBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final TextView titleView;
    /**
     * Protected so the subclass setter can assign it directly before it notifies listeners and
     * rebinds.
     */
    @Bindable
    protected Webpage webpage;

    protected WebpageItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, TextView descriptionView, ImageView imageView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }
}
