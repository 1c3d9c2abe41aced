/*
 * Binds a Webpage to a list item layout, showing its title and description. setWebpage stores the
 * page, sets dirty bit 0x1, notifies property 2 and requests a rebind; executeBindings then takes
 * the flags under the lock and, if bit 0x1 or 0x2 is set, pushes the page's two strings into the
 * views.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;

public class WebpageItemBinding extends WebpageItemBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        viewIdMap = new SparseIntArray();
        // Ids fill only slots 3 and 4; slot 0 is the root, slot 1 the title view and slot 2 the
        // description view, as the constructor's casts show.
        viewIdMap.put(R.id.container, 3);
        viewIdMap.put(R.id.image, 4);
    }

    private long dirtyFlags = -1L;
    @NonNull
    private final LinearLayout root;

    public WebpageItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private WebpageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base parameter order is container, description, image, title, so slot 2 becomes
        // descriptionView and slot 1 becomes titleView.
        super(bindingComponent, root, 0, (LinearLayout) bindings[3], (TextView) bindings[2], (ImageView) bindings[4], (TextView) bindings[1]);
        this.descriptionView.setTag(null);
        this.root = (LinearLayout) bindings[0];
        this.root.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 records a full invalidation; bit 0x1 is left for webpage changes.
            dirtyFlags = 0x2L;
        }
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
            // A value that is not a Webpage makes this cast throw ClassCastException.
            setWebpage((Webpage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setWebpage(@Nullable Webpage Webpage) {
        this.webpage = Webpage;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            // Reading and clearing under one lock means a later setWebpage sets a new bit rather
            // than being wiped out by this pass.
            this.dirtyFlags = 0;
        }

        String webpageDescription = null;
        String webpageTitle = null;

        Webpage webpage = this.webpage;

        // A null page leaves both strings null, which are then passed to both views; for example,
        // 0x2 alone still passes the 0x3 mask and writes them.
        if ((dirtyFlags & 0x3L) != 0) {
            if (webpage != null) {
                webpageDescription = webpage.getDescription();
                webpageTitle = webpage.getTitle();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, webpageDescription);
            TextViewBindingAdapter.setText(this.titleView, webpageTitle);
        }
    }
}
