// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry serves:
// gives access to the WebView an AgentWeb made or was given.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
