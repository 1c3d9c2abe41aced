/*
 * Abstract holder for a sign-in header layout, keeping the email hint text, icon image and name
 * text views as public final fields; the constructor is also passed a bottom line view and
 * forwards the root and field count to ViewDataBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SignInHeaderBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView emailHintView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView nameView;

    protected SignInHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, View bottomLine, TextView emailHintView, ImageView iconView, TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailHintView = emailHintView;
        this.iconView = iconView;
        this.nameView = nameView;
    }
}
