/*
 * Binds a Webpage to an expandable item layout, writing its description, title and formatted date
 * into three text views. setWebpage stores the page, sets dirty bit 0x1 and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings takes and clears the flags under the object
 * lock, then, if either bit is set, reads the page once and pushes its three strings into the
 * views.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.entity.Webpage;

public class WebpageExpandableBinding extends WebpageExpandableBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Only slots 4 to 7 are filled by id; slot 0 is the root and slots 1 to 3 are left for
        // mapBindings to fill by other means, which is why the size is 8.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.favicon, 4);
        viewIdMap.put(R.id.site_domain, 5);
        viewIdMap.put(R.id.image, 6);
        viewIdMap.put(R.id.expand_button, 7);
    }

    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    public WebpageExpandableBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includes, viewIdMap));
    }

    private WebpageExpandableBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[2], (ImageButton) bindings[7], (ImageView) bindings[4], (ImageView) bindings[6], (TextView) bindings[5], (TextView) bindings[1], (TextView) bindings[3]);
        this.descriptionView.setTag(null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.titleView.setTag(null);
        this.dateView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full invalidation and is kept apart from the 0x1 webpage bit, so the
            // 0x3 mask covers both.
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
            // A value that is not a Webpage makes this cast throw ClassCastException; any id other
            // than 2 is refused with false.
            setWebpage((Webpage) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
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
            // The flags are copied and reset together, so a setWebpage arriving during the pass
            // sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        String webpageDescription = null;
        String webpageTitle = null;
        String webpageDateFormatted = null;

        Webpage webpage = this.webpage;

        // Example: the constructor leaves 0x2 and setWebpage adds 0x1, giving 0x3; 0x3 & 0x3 is
        // nonzero, so the getters run. A null page leaves all three strings null, and null is then
        // passed to each view.
        if ((dirtyFlags & 0x3L) != 0) {
            if (webpage != null) {
                webpageDescription = webpage.getDescription();
                webpageTitle = webpage.getTitle();
                webpageDateFormatted = webpage.getDateFormatted();
            }
        }

        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionView, webpageDescription);
            TextViewBindingAdapter.setText(this.titleView, webpageTitle);
            TextViewBindingAdapter.setText(this.dateView, webpageDateFormatted);
        }
    }
}
