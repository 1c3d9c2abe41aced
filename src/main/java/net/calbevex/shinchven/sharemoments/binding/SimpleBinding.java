/*
 * Gives view-lookup bindings a ViewDataBinding base whose binding hooks all do nothing, so
 * subclasses only call findViewById in their constructors.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Base for bindings that only look their views up and bind no variable: nothing is ever pending.
 */
public abstract class SimpleBinding extends ViewDataBinding {

    protected SimpleBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        // Zero local fields, so there are no observable slots to watch.
        super(bindingComponent, root, 0);
        // Tags root with this binding so it can be found again from the root view.
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
