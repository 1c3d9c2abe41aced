/*
 * Base for the view mode dialog binding that keeps its big and small image buttons as public final
 * fields; the subclass constructor passes them, with the two side boxes, in this parameter order.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.ViewDataBinding;

public abstract class SelectViewModeDialogBaseBinding extends ViewDataBinding  {

    @NonNull
    public final AppCompatButton bigImage;

    @NonNull
    public final AppCompatButton smallImage;

    // bind a set of views, handle basic bindings if needed.
    protected SelectViewModeDialogBaseBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatButton bigImage
            , RelativeLayout leftBox
            , RelativeLayout rightBox
            , AppCompatButton smallImage
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bigImage = bigImage;
        this.smallImage = smallImage;
    }

}
