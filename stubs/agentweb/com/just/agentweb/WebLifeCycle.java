// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry serves:
// the page's lifecycle calls passed on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    /** Stops loading, takes the WebView out of its parent and destroys it. */
    void onDestroy();
}
