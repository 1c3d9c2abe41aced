/*
 * Concrete binding for the icon-and-item layout: the public constructor resolves the root, icon
 * and item views into an array, and the private one casts them into the base fields and attaches
 * itself to the root. The layout binds no variables, so a rebind only clears the single dirty bit.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.R;

public class IconItemAltBinding extends IconItemAltBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Values are indexes into the array from mapBindings; slot 0 holds the root, so the ids
        // start at 1.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.icon, 1);
        viewIdMap.put(R.id.item, 2);
    }

    /**
     * Starts with every bit set, so pending bindings report true until invalidateAll in the
     * constructor narrows the value to 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    public IconItemAltBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private IconItemAltBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2]);
        this.root = (ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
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
        // No variable ids exist here; the value is ignored and true is returned for any id.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }
}
