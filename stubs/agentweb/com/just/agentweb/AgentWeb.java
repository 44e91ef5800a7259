// Stand-in for AgentWeb 4.x (com.just.agentweb), which no registry serves:
// puts a WebView (the IWebLayout's, or a new one) into the given parent with a thin progress bar
// over it, loads the URL, shows the given error layout when the main page fails (tapping it
// reloads), and hands links to other apps to DefaultWebClient.
package com.just.agentweb;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public final class AgentWeb implements WebCreator, WebLifeCycle {

    /**
     * This stub has only STRICT_CHECK, whereas AgentWeb 4.x also offers DEFAULT_CHECK.
     */
    public enum SecurityType {
        /** No file access for pages. */
        STRICT_CHECK
    }

    private final AgentBuilder b;
    private final FrameLayout frame;
    private final WebView webView;
    private ProgressBar progress;
    private View errorView;

    private AgentWeb(AgentBuilder b) {
        this.b = b;
        frame = new FrameLayout(b.activity);
        WebView view = null;
        if (b.webLayout != null) {
            ViewGroup layout = b.webLayout.getLayout();
            view = b.webLayout.getWebView();
            if (view == null) {
                view = new WebView(b.activity);
                layout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            frame.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } else {
            view = new WebView(b.activity);
            frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        webView = view;

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (b.securityType == SecurityType.STRICT_CHECK) {
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        WebViewClient client = b.client != null ? b.client : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);

        if (b.indicator) {
            progress = new ProgressBar(b.activity, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            int height = Math.round(3 * b.activity.getResources().getDisplayMetrics().density);
            frame.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    progress.setProgress(newProgress);
                    if (newProgress >= 100) hideProgress();
                    else progress.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    /** Puts the page into the parent, once. */
    public AgentWeb ready() {
        if (frame.getParent() == null) {
            if (b.parentParams != null) b.parent.addView(frame, b.parentParams);
            else b.parent.addView(frame);
        }
        return this;
    }

    public AgentWeb go(String url) {
        ready();
        if (progress != null) progress.setVisibility(View.VISIBLE);
        webView.loadUrl(url);
        return this;
    }

    public WebCreator getWebCreator() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    /**
     * In this stub the returned lifecycle has only onDestroy. AgentWeb's WebLifeCycle also has
     * onPause and onResume.
     */
    public WebLifeCycle getWebLifeCycle() {
        return this;
    }

    /** Goes back in the page history; false when there is none. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    @Override
    public void onDestroy() {
        webView.stopLoading();
        if (frame.getParent() instanceof ViewGroup) ((ViewGroup) frame.getParent()).removeView(frame);
        webView.setWebChromeClient(null);
        webView.destroy();
    }

    boolean overrideUrl(String url) {
        return DefaultWebClient.handle(b.activity, url, b.openOtherWays, b.interceptUnknown);
    }

    void hideProgress() {
        if (progress != null) progress.setVisibility(View.GONE);
    }

    void showErrorPage() {
        hideProgress();
        if (b.errorLayout == 0) return;
        if (errorView == null) {
            errorView = LayoutInflater.from(b.activity).inflate(b.errorLayout, frame, false);
            errorView.setBackgroundColor(Color.WHITE);
            View reload = b.errorClickId != -1 ? errorView.findViewById(b.errorClickId) : null;
            (reload != null ? reload : errorView).setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                webView.reload();
            });
            frame.addView(errorView);
        }
        errorView.setVisibility(View.VISIBLE);
    }

    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams parentParams;
        private boolean indicator;
        private int errorLayout;
        private int errorClickId = -1;
        private SecurityType securityType;
        private IWebLayout webLayout;
        private WebViewClient client;
        private DefaultWebClient.OpenOtherPageWays openOtherWays;
        private boolean interceptUnknown;

        private AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            this.parent = parent;
            this.parentParams = lp;
            return this;
        }

        /** A thin progress bar over the page while it loads. */
        public AgentBuilder useDefaultIndicator() {
            indicator = true;
            return this;
        }

        /** Layout shown when the main page fails; tapping clickViewId (-1: anywhere) reloads. */
        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentBuilder setWebLayout(IWebLayout layout) {
            webLayout = layout;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherWays = ways;
            return this;
        }

        /** Swallow links to schemes no app can open instead of letting the WebView fail on them. */
        public AgentBuilder interceptUnkownUrl() {
            interceptUnknown = true;
            return this;
        }

        /**
         * This stub returns the AgentWeb itself, whereas AgentWeb 4.x returns a PreAgentWeb, and
         * that object's ready() and go() lead to the AgentWeb. A chain of
         * createAgentWeb().ready().go(url) works with both.
         */
        public AgentWeb createAgentWeb() {
            if (parent == null) throw new IllegalStateException("setAgentWebParent first");
            return new AgentWeb(this);
        }
    }
}
