/*
 * Abstract holder for a sign-in layout that exposes the email hint text, icon image and name text
 * views as public final fields; the constructor also receives a bottom line view and hands the
 * root to ViewDataBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class SignInBaseBinding extends ViewDataBinding {

    @NonNull
    public final TextView emailHintView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final TextView nameView;

    protected SignInBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, View bottomLine, TextView emailHintView, ImageView iconView, TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emailHintView = emailHintView;
        this.iconView = iconView;
        this.nameView = nameView;
    }
}
