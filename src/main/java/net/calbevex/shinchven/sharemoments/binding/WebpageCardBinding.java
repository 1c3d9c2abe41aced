/*
 * Finds the poster card's twelve views once at construction and keeps the webpage it shows.
 * setWebpage stores the value and writes title, description and host straight into their text
 * views, with no pending rebind, because SimpleBinding schedules nothing; setVariable routes id 2
 * to the same setter. Quotes, divider, QR code and app name are not touched here and are left to
 * the caller.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;

/**
 * The poster card: the page's image, title and description between quotes, host, QR code and app
 * name; the variable webpage fills the texts.
 */
public abstract class WebpageCardBinding extends SimpleBinding {

    public final CardView card;
    public final View click;
    public final ImageView image;
    public final TextView title;
    public final TextView leftQuote;
    public final TextView description;
    public final TextView rightQuote;
    public final View divider;
    public final TextView host;
    public final ImageView qrCode;
    public final TextView appName;
    public final FloatingActionButton shareFab;
    /**
     * Private and set only through setWebpage, so getWebpage returns the last value passed there.
     */
    @Nullable
    private Webpage webpage;

    protected WebpageCardBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        card = root.findViewById(R.id.card);
        click = root.findViewById(R.id.click);
        image = root.findViewById(R.id.image);
        title = root.findViewById(R.id.title);
        leftQuote = root.findViewById(R.id.left_quote);
        description = root.findViewById(R.id.description);
        rightQuote = root.findViewById(R.id.right_quote);
        divider = root.findViewById(R.id.divider);
        host = root.findViewById(R.id.host);
        qrCode = root.findViewById(R.id.qr_code);
        appName = root.findViewById(R.id.app_name);
        shareFab = root.findViewById(R.id.share_fab);
    }

    @Nullable
    public Webpage getWebpage() {
        return webpage;
    }

    public void setWebpage(@Nullable Webpage webpage) {
        this.webpage = webpage;
        // A null webpage clears all three texts; host comes from getDomain, so a page without a
        // URL also shows no host.
        title.setText(webpage == null ? null : webpage.getTitle());
        description.setText(webpage == null ? null : webpage.getDescription());
        host.setText(webpage == null ? null : webpage.getDomain());
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 2 is the id of the webpage variable.
        if (variableId == 2) {
            // A non-Webpage value throws ClassCastException here.
            setWebpage((Webpage) variable);
            return true;
        }
        // Any other id is refused and nothing changes.
        return false;
    }
}
