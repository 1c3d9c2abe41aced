/*
 * Declares the card's seven views as final fields set by a subclass constructor, plus the bindable
 * webpage that the subclass's setWebpage stores and turns into view text; getWebpage returns
 * whatever was last stored.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.entity.Webpage;

/**
 * Base for the big-image history card: title, description, date, favicon, image and open button.
 */
public abstract class WebpageCardBaseBinding extends ViewDataBinding {

    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView dateView;
    @NonNull
    public final ImageButton openButton;
    @NonNull
    public final ImageView favicon;
    @NonNull
    public final ImageView image;
    @NonNull
    public final TextView descriptionView;
    @NonNull
    public final TextView titleView;
    @Bindable
    protected Webpage webpage;

    /**
     * Views arrive already found, in this parameter order; a subclass must pass them in the same
     * order or the fields get the wrong views.
     */
    protected WebpageCardBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, CardView cardView, TextView dateView, ImageButton openButton, ImageView favicon, ImageView image, TextView descriptionView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.dateView = dateView;
        this.openButton = openButton;
        this.favicon = favicon;
        this.image = image;
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }

    /**
     * Implementations store the value in webpage and schedule the rebind that fills the texts.
     */
    public abstract void setWebpage(@Nullable Webpage webpage);

    @Nullable
    public Webpage getWebpage() {
        return webpage;
    }
}
