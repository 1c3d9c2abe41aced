/*
 * Fills a history card's title, description and date from a Webpage through the data binding
 * cycle. The constructor collects the card's views with mapBindings, then calls invalidateAll so
 * the first pass binds. setWebpage and invalidateAll each raise a bit in dirtyFlags under the
 * object lock and request a rebind; executeBindings later takes and clears those bits and writes
 * the texts. The favicon, image and open button are only exposed as fields; no code here sets
 * them.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;

/**
 * Binds a Webpage to a card, setting the description, title and formatted date texts.
 */
public class WebpageCardBaseBindingImpl extends WebpageCardBaseBinding {

    /**
     * No included layouts, so mapBindings finds no nested bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps a view id to its slot in the array mapBindings returns.
     */
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slots 1 to 3 have no id here; mapBindings fills them from the tags on the bound text
        // views. Slot 0 is the CardView root.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.favicon, 4);
        viewIdMap.put(R.id.expand_button, 5);
        viewIdMap.put(R.id.image, 6);
    }

    /**
     * Starts with every bit set; the constructor's invalidateAll() replaces it with 0x2.
     */
    private long dirtyFlags = -1L;

    public WebpageCardBaseBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root into an array of 7 slots, one per view this binding keeps.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewIdMap));
    }

    private WebpageCardBaseBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must match the layout's view types; argument order follows the base
        // constructor, not slot order.
        super(bindingComponent, root, 0, (CardView) bindings[0], (TextView) bindings[3], (ImageButton) bindings[5], (ImageView) bindings[4], (ImageView) bindings[6], (TextView) bindings[2], (TextView) bindings[1]);
        // Clears the tags mapBindings used to locate these views.
        this.cardView.setTag(null);
        this.descriptionView.setTag(null);
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        // Tags root so the binding can be found again from it.
        setRootTag(root);
        // Raises the full-rebind bit so the views get their first texts even if setWebpage is
        // never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 means rebind everything; bit 0 is the webpage variable.
            dirtyFlags = 0x2L;
        }
        // Schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 2 is the id of the webpage variable
        if (2 == variableId) {
            // The cast throws ClassCastException for a non-Webpage value; null passes and clears
            // the texts on the next pass.
            setWebpage((Webpage) variable);
        } else {
            // Any other id is rejected.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setWebpage(@Nullable Webpage Webpage) {
        // The field is written before the flag is raised, so the next executeBindings() reads the
        // new value.
        this.webpage = Webpage;
        synchronized (this) {
            // OR keeps a full-rebind bit already pending: 0x2 becomes 0x3.
            dirtyFlags |= 0x1L;
        }
        // 2 is the same webpage id that setVariable accepts.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The binding has zero local fields, so there is nothing to observe.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // The flags are copied and cleared under the lock; a setWebpage() during binding
            // raises a new bit and is bound on the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String webpageDescription = null;
        String webpageTitle = null;
        String webpageDateFormatted = null;

        // Read once, so all three texts come from the same Webpage.
        Webpage webpage = this.webpage;

        // Example: after only setWebpage, the copy is 0x1, and 0x1 & 0x3 is 1, so the webpage is
        // read.
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null webpage all three texts stay null, which empties the views.
            if (webpage != null) {
                webpageDescription = webpage.getDescription();
                webpageTitle = webpage.getTitle();
                webpageDateFormatted = webpage.getDateFormatted();
            }
        }

        // 0x3 covers both bits: a new webpage (0x1) or a full invalidate (0x2) rewrites the texts.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, webpageDescription);
            TextViewBindingAdapter.setText(this.titleView, webpageTitle);
            TextViewBindingAdapter.setText(this.dateView, webpageDateFormatted);
        }
    }
}
