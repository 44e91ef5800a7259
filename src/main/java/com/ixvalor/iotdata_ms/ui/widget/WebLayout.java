/*
 * An IWebLayout for AgentWeb that supplies a full-size FrameLayout holding one full-size WebView.
 * getLayout returns the container and getWebView returns the WebView inside it.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.just.agentweb.IWebLayout;

/**
 * The page layout WebActivity hands to AgentWeb: a full-size frame holding the WebView the page
 * loads into.
 */
public class WebLayout implements IWebLayout {

    private final FrameLayout mLayout;
    private final WebView mWebView;

    public WebLayout(Context context) {
        mLayout = new FrameLayout(context);
        mLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both views are created once per WebLayout, so each getter always returns the same
        // object.
        mWebView = new WebView(context);
        mLayout.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public ViewGroup getLayout() {
        return mLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }
}
