package net.calbevex.shinchven.sharemoments.ui.main;

/**
 * Callbacks for a list that can be reloaded or extended further.
 */
public interface LoadCallback {
    void onRefresh();

    void onLoadMore();
}
