// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry serves:
// a layout of the page's own that holds the WebView AgentWeb should use. getWebView may return
// null, and AgentWeb then adds a new WebView to getLayout().
package com.just.agentweb;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    ViewGroup getLayout();

    WebView getWebView();
}
