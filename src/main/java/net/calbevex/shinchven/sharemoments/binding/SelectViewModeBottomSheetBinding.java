/*
 * Binds the bottom sheet layout for choosing a view mode, which holds a toolbar and small and big
 * image buttons and has no layout variables. The constructor maps the tree into a four-slot array,
 * passes the buttons and toolbar to ToolbarBaseBinding, and calls invalidateAll. executeBindings
 * then only clears the dirty flag, since no view values are bound here.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.R;

public class SelectViewModeBottomSheetBinding extends ToolbarBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root and the three ids take slots 1 to 3; the constructor passes slot 3
        // first, then 2, then 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.small_image, 2);
        sViewsWithIds.put(R.id.big_image, 3);
    }

    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout root;

    // bind a set of views, handle basic bindings if needed.
    public SelectViewModeBottomSheetBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four is the root slot plus the three mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SelectViewModeBottomSheetBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Button) bindings[3]
                , (Button) bindings[2]
                , (Toolbar) bindings[1]
        );
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag((Object)null);
        this.setRootTag(root);
        invalidateAll();
    }

    // Marks all bindings dirty and schedules a rebind.
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough since there is nothing else to mark; it keeps hasPendingBindings
            // true until executeBindings runs.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and answers true for any id.
        return true;
    }

    // Applies pending changes to the views.
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // Reports whether any dirty flags are still set.
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
}
