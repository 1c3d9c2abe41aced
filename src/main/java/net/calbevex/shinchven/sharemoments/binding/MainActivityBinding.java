/*
 * Finds the history screen's nine views once at construction and holds them in final fields for
 * the screen to drive; nothing is bound from a variable, so list content, refresh state, hint
 * visibility and button clicks are all set by the caller.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import net.calbevex.shinchven.sharemoments.R;

/**
 * The history screen: app bar with toolbar, refreshable list, empty hint and the FAB menu.
 */
public abstract class MainActivityBinding extends SimpleBinding {

    public final CoordinatorLayout coordinator;
    public final AppBarLayout appBar;
    public final Toolbar toolbar;
    /**
     * The pull-to-refresh wrapper; its spinner state is set only by the caller, since no variable
     * drives it.
     */
    public final SwipeRefreshLayout refresh;
    public final RecyclerView recycler;
    public final TextView noContentHint;
    public final FloatingActionButton fab;
    public final FloatingActionButton fabClipboard;
    public final FloatingActionButton fabQrScan;

    protected MainActivityBinding(@Nullable DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        coordinator = root.findViewById(R.id.coordinator);
        appBar = root.findViewById(R.id.app_bar);
        toolbar = root.findViewById(R.id.toolbar);
        refresh = root.findViewById(R.id.refresh);
        recycler = root.findViewById(R.id.recycler);
        noContentHint = root.findViewById(R.id.no_content_hint);
        // Three separate buttons, the main one plus the clipboard and QR-scan ones, each looked up
        // by its own id and null if absent.
        fab = root.findViewById(R.id.fab);
        fabClipboard = root.findViewById(R.id.fab_clipboard);
        fabQrScan = root.findViewById(R.id.fab_qr_scan);
    }
}
