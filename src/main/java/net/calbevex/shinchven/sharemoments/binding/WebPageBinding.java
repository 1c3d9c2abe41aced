/*
 * Stores a WebView and its pull-to-refresh wrapper that a subclass finds and passes up; there is
 * no bindable variable, and the local field count is forwarded unchanged to ViewDataBinding.
 */
package net.calbevex.shinchven.sharemoments.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Base for the web view screen: a WebView inside a pull-to-refresh layout.
 */
public abstract class WebPageBinding extends ViewDataBinding {

    @NonNull
    public final WebView WebView;
    @NonNull
    public final SwipeRefreshLayout refresh;

    protected WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView, SwipeRefreshLayout refresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.WebView = webView;
        this.refresh = refresh;
    }
}
