/*
 * Concrete binding for a layout whose CoordinatorLayout root contains a swipe refresh layout and a
 * web view; it resolves them by id, hands them to WebPageBinding's constructor and attaches itself
 * to the root. With no variables, a rebind only resets the dirty flag.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.calbevex.shinchven.sharemoments.R;

public class WebPageRefreshBinding extends WebPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // Slot 1 holds the refresh layout and slot 2 the web view; slot 0 is the root, hence the
        // size 3.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.refresh, 1);
        viewIdMap.put(R.id.WebView, 2);
    }

    private long dirtyFlags = -1L;
    @NonNull
    private final CoordinatorLayout root;

    public WebPageRefreshBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private WebPageRefreshBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The web view from slot 2 is passed ahead of the refresh layout from slot 1.
        super(bindingComponent, root, 0, (WebView) bindings[2], (SwipeRefreshLayout) bindings[1]);
        // A root that is not a CoordinatorLayout makes this cast throw ClassCastException.
        this.root = (CoordinatorLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit is enough because the layout has no variables; any nonzero value means
            // a rebind is pending.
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
