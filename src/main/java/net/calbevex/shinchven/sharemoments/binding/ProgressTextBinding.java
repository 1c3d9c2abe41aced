/*
 * Concrete binding for a progress-and-text layout: the public constructor has mapBindings fill
 * slots for the root, progress bar and text, and the private one casts them into the base fields
 * and attaches itself to the root. The layout has no variables, so executeBindings only clears the
 * dirty flag.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.R;

public class ProgressTextBinding extends ProgressTextBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // The progress bar takes slot 1 and the text slot 2; the root sits at slot 0, so the array
        // size is 3.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.progress, 1);
        viewIdMap.put(R.id.text, 2);
    }

    /**
     * Every bit is set at the start, so a pending rebind is reported until the constructor's
     * invalidateAll sets the value to 0x1.
     */
    private long dirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout root;

    public ProgressTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private ProgressTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ProgressBar) bindings[1], (TextView) bindings[2]);
        // A root that is not a ConstraintLayout makes this cast throw ClassCastException.
        this.root = (ConstraintLayout) bindings[0];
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

    /**
     * The layout declares no variables; true is returned whatever the id, and the value is not
     * kept.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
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
