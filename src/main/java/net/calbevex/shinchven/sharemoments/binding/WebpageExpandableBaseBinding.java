/*
 * Declares the row's seven views as final fields handed in by a subclass constructor, and a
 * bindable webpage that the subclass's setWebpage stores; getWebpage returns whatever was last
 * stored there.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.entity.Webpage;

/**
 * Base for the small-image history row: title, description, date, host, favicon, image and open
 * button.
 */
public abstract class WebpageExpandableBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final ImageButton openButton;
    @NonNull
    public final ImageView favicon;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView host;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView dateView;
    /**
     * Protected so the subclass setter can write it; null until a webpage is set.
     */
    @Bindable
    protected Webpage webpage;

    /**
     * The views are taken as found, in this parameter order, which differs from the card base's
     * order, so subclass calls must match this one.
     */
    protected WebpageExpandableBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView descriptionView, ImageButton openButton, ImageView favicon, ImageView image, TextView host, TextView titleView, TextView dateView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.descriptionView = descriptionView;
        this.openButton = openButton;
        this.favicon = favicon;
        this.image = image;
        this.host = host;
        this.titleView = titleView;
        this.dateView = dateView;
    }

    /**
     * An implementation must store the value in webpage for getWebpage to see it.
     */
    public abstract void setWebpage(@Nullable Webpage webpage);

    @Nullable
    public Webpage getWebpage() {
        return webpage;
    }
}
