/*
 * Has one callback for each end state of the collapse and none for positions in between.
 */
package net.calbevex.shinchven.sharemoments.ui.main;

/**
 * Told when the history's app bar has collapsed fully or expanded fully.
 */
public interface AppBarCollapseListener {
    void onCollapsed();

    void onExpanded();
}
