// Stand-in for SwipeToLoadLayout 1.0.x (com.aspsine.swipetoloadlayout), which no registry serves:
// an XML layout around three children found by their id names swipe_refresh_header, swipe_target
// and swipe_load_more_footer. Pulling the target down past the header's height (when it can't
// scroll up) refreshes; pulling it up past the footer's height (when it can't scroll down and
// loading more is enabled) loads more. setRefreshing(true) / setLoadingMore(true) start the same
// states in code and call the listener; false ends them.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {

    private static final int IDLE = 0, DRAG_REFRESH = 1, DRAG_LOAD = 2, REFRESHING = 3, LOADING = 4;

    private final int touchSlop;
    private View header;
    private View target;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = true;
    private int state = IDLE;
    private float downY;
    private int dragOffset;

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            String name = idName(child);
            if ("swipe_refresh_header".equals(name)) header = child;
            else if ("swipe_target".equals(name)) target = child;
            else if ("swipe_load_more_footer".equals(name)) footer = child;
        }
        // Children with none of the three id names are placed by position here. With exactly three
        // children they are header, target and footer; otherwise the first child is the target.
        // The library finds them only through those ids.
        if (target == null && getChildCount() == 3) {
            // ids without those names: header, target and footer in that order
            header = getChildAt(0);
            target = getChildAt(1);
            footer = getChildAt(2);
        } else if (target == null && getChildCount() > 0) {
            target = getChildAt(0);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            if (state == REFRESHING || state == LOADING) return;
            // The layout jumps straight to the refreshing position and the header gets no hook
            // calls. The library instead scrolls the header in with an animation and calls the
            // trigger methods of its header.
            state = REFRESHING;
            requestLayout();
            if (refreshListener != null) refreshListener.onRefresh();
        } else if (state == REFRESHING) {
            state = IDLE;
            requestLayout();
        }
    }

    public boolean isLoadingMore() {
        return state == LOADING;
    }

    public void setLoadingMore(boolean loadingMore) {
        if (loadingMore) {
            if (state == REFRESHING || state == LOADING) return;
            if (state != DRAG_LOAD) footerHook(f -> f.onPrepare());
            state = LOADING;
            // The footer also moves into place at once, with no scroll animation as in the
            // library.
            requestLayout();
            footerHook(SwipeLoadMoreFooterLayout::onLoadMore);
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        } else if (state == LOADING) {
            footerHook(SwipeLoadMoreFooterLayout::onComplete);
            state = IDLE;
            requestLayout();
            footerHook(SwipeLoadMoreFooterLayout::onReset);
        }
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (target == null || state == REFRESHING || state == LOADING) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && header != null && !target.canScrollVertically(-1)) {
                    state = DRAG_REFRESH;
                } else if (-dy > touchSlop && loadMoreEnabled && footer != null && !target.canScrollVertically(1)) {
                    state = DRAG_LOAD;
                    footerHook(f -> f.onPrepare());
                }
                return state == DRAG_REFRESH || state == DRAG_LOAD;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != DRAG_REFRESH && state != DRAG_LOAD) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - downY) / 2);
                dragOffset = state == DRAG_REFRESH ? Math.max(0, offset) : Math.min(0, offset);
                if (state == DRAG_LOAD) footerHook(f -> f.onMove(dragOffset, false, false));
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int pulled = Math.abs(dragOffset);
                int dragState = state;
                dragOffset = 0;
                if (dragState == DRAG_REFRESH) {
                    state = IDLE;
                    if (pulled >= triggerDistance(header)) setRefreshing(true);
                    else requestLayout();
                } else if (pulled >= triggerDistance(footer)) {
                    footerHook(SwipeLoadMoreFooterLayout::onRelease);
                    setLoadingMore(true);
                } else {
                    state = IDLE;
                    requestLayout();
                    footerHook(SwipeLoadMoreFooterLayout::onReset);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (target != null) {
            target.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) measureChild(header, exactWidth, heightMeasureSpec);
        if (footer != null) measureChild(footer, exactWidth, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int offset;
        if (state == REFRESHING) offset = header != null ? header.getMeasuredHeight() : 0;
        else if (state == LOADING) offset = footer != null ? -footer.getMeasuredHeight() : 0;
        else if (state == DRAG_REFRESH || state == DRAG_LOAD) offset = dragOffset;
        else offset = 0;
        if (target != null) target.layout(0, offset, width, height + offset);
        if (header != null) header.layout(0, offset - header.getMeasuredHeight(), width, offset);
        if (footer != null) footer.layout(0, height + offset, width, height + offset + footer.getMeasuredHeight());
    }

    private int triggerDistance(View view) {
        int min = Math.round(48 * getResources().getDisplayMetrics().density);
        return view == null ? min : Math.max(min, view.getMeasuredHeight());
    }

    private interface FooterCall {
        void call(SwipeLoadMoreFooterLayout footer);
    }

    private void footerHook(FooterCall call) {
        if (footer instanceof SwipeLoadMoreFooterLayout) call.call((SwipeLoadMoreFooterLayout) footer);
    }

    private String idName(View child) {
        if (child.getId() == View.NO_ID) return null;
        try {
            return getResources().getResourceEntryName(child.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
