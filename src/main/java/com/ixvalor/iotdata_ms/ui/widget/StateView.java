/*
 * A FrameLayout that covers a content view and shows one of three states: a centred progress bar,
 * an empty message or a tap-to-retry text. Every show call goes through show(), which makes only
 * the chosen child visible and then the StateView itself; showContent just hides the StateView.
 * inject wraps an existing view so it can be covered without changing the XML layout.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a content view with a loading, empty or retry state; showContent uncovers it. Placed in
 * a layout over the content, or wrapped around a view with inject(view).
 */
public class StateView extends FrameLayout {

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    private final ProgressBar loadingView;
    private View emptyView;
    private final TextView retryView;
    private OnRetryClickListener onRetryClickListener;

    public StateView(Context context) {
        this(context, null);
    }

    public StateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
        // The view is clickable so touches on a shown state are consumed and never reach the
        // content underneath.
        setClickable(true);
        loadingView = new ProgressBar(context);
        emptyView = stateText(context, "");
        retryView = stateText(context, "加载失败，点击重试");
        // With no retry listener set, tapping the retry text does nothing at all, not even switch
        // to loading. With a listener, the loading state shows before the callback runs.
        retryView.setOnClickListener(v -> {
            if (onRetryClickListener != null) {
                showLoading();
                onRetryClickListener.onRetryClick();
            }
        });
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The view starts hidden, so the content shows until a show method is called.
        setVisibility(GONE);
    }

    private static TextView stateText(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.parseColor("#999999"));
        view.setTextSize(14);
        view.setVisibility(GONE);
        return view;
    }

    /**
     * Wraps view in a FrameLayout that takes its place in the parent, with a StateView over it.
     */
    public static StateView inject(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        StateView stateView = new StateView(view.getContext());
        // A view with no parent cannot be wrapped, so the new StateView is returned detached and
        // the caller must add it.
        if (parent == null) {
            return stateView;
        }
        // The wrapper takes the view's index and original LayoutParams, so it occupies the same
        // slot in the parent. The view then fills the wrapper.
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        parent.removeView(view);
        FrameLayout root = new FrameLayout(view.getContext());
        root.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        parent.addView(root, index, lp);
        Injector.changeChildrenConstraints(parent, root, view.getId());
        return stateView;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        onRetryClickListener = listener;
    }

    public void showContent() {
        setVisibility(GONE);
    }

    public void showLoading() {
        show(loadingView);
    }

    /** The empty state; returns its view (the layout given to setEmptyResource, if any). */
    public View showEmpty() {
        // A custom layout from setEmptyResource is shown as it is; the default text view gets the
        // default message.
        return emptyView instanceof TextView ? showEmpty("暂无数据") : show(emptyView);
    }

    /** The empty state with its own message, e.g. why there is nothing to show. */
    public View showEmpty(String text) {
        if (emptyView instanceof TextView) ((TextView) emptyView).setText(text);
        return show(emptyView);
    }

    /** Shows this layout as the empty state. */
    public void setEmptyResource(int layoutId) {
        // The old empty view is removed so that only one empty child exists. show() compares
        // against this field, so the replacement takes over its role.
        removeView(emptyView);
        // The layout is inflated against this view but not attached, so it keeps the LayoutParams
        // built from its XML when it is added below.
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        emptyView.setVisibility(GONE);
        addView(emptyView);
    }

    public void showRetry() {
        show(retryView);
    }

    /**
     * The chosen state is found by comparing object identity, and the other two states are hidden.
     * state is returned so that showEmpty can hand it back.
     */
    private View show(View state) {
        loadingView.setVisibility(state == loadingView ? VISIBLE : GONE);
        emptyView.setVisibility(state == emptyView ? VISIBLE : GONE);
        retryView.setVisibility(state == retryView ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        return state;
    }
}
