/*
 * Finds the pager once at construction and keeps it final; unlike most bindings here it is
 * concrete, so no Impl subclass is needed.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.viewpager.widget.ViewPager;
import net.calbevex.shinchven.sharemoments.R;

/**
 * The full-screen image pager.
 */
public class PagerScreenBinding extends SimpleBinding {

    public final ViewPager pager;

    public PagerScreenBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        pager = root.findViewById(R.id.pager);
    }
}
