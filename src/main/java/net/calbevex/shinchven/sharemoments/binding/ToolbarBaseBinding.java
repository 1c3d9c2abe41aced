/*
 * Abstract data-binding holder for a toolbar layout; its constructor only forwards the component,
 * root and local field count to ViewDataBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarBaseBinding extends ViewDataBinding {


    protected ToolbarBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, Button firstButton, Button secondButton, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
