/*
 * Binds the view mode dialog layout, with two side boxes and small and big image buttons and no
 * layout variables. The public constructor maps the tree into a five-slot array, hands the buttons
 * and boxes to the base class, and calls invalidateAll so a rebind is scheduled. executeBindings
 * only clears the dirty flag, and hasPendingBindings reports that flag, so it is true only between
 * invalidateAll and the next pass.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import net.calbevex.shinchven.sharemoments.R;

public class SelectViewModeDialogBinding extends SelectViewModeDialogBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Slot 0 is the root and these ids take slots 1 to 4, which the private constructor reads
        // as 4, 1, 3, 2 to match the base parameter order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_box, 1);
        sViewsWithIds.put(R.id.small_image, 2);
        sViewsWithIds.put(R.id.right_box, 3);
        sViewsWithIds.put(R.id.big_image, 4);
    }

    /**
     * Every bit is set at construction, then replaced with 1 by the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout root;

    // bind a set of views, handle basic bindings if needed.
    public SelectViewModeDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private SelectViewModeDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (AppCompatButton) bindings[4]
                , (RelativeLayout) bindings[1]
                , (RelativeLayout) bindings[3]
                , (AppCompatButton) bindings[2]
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
            mDirtyFlags = 1 << 0;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // There are no variables; any id is answered true and nothing is stored.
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
        // Zero local fields are passed to the base, so nothing is observed and false is returned
        // for every change.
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
