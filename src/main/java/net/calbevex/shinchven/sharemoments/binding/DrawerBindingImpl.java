/*
 * Finds the drawer layout and its navigation view once at construction and keeps them in final
 * fields; no variable is bound.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.google.android.material.navigation.NavigationView;
import net.calbevex.shinchven.sharemoments.R;
import net.calbevex.shinchven.sharemoments.component.NiceDrawerLayout;

/**
 * The main screen: drawer, its navigation and the history container.
 */
public class DrawerBindingImpl extends SimpleBinding {

    public final NiceDrawerLayout drawer;
    public final NavigationView drawerNavigation;

    public DrawerBindingImpl(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        // The field's type is NiceDrawerLayout, so the view with this id must be of that type or
        // construction throws ClassCastException.
        drawer = root.findViewById(R.id.drawer);
        drawerNavigation = root.findViewById(R.id.drawerNavigation);
    }
}
