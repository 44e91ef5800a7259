// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the base of every popup.
// A full-window FrameLayout that show() adds on top of the activity's decor view, so the popup's
// views are part of the activity's view tree. It holds a shadow view and a container; the first
// show inflates getImplLayoutId() into the container and runs onCreate() once. Back press and a
// tap outside the container dismiss it as the builder's options say. There is no animation: the
// show and dismiss hooks run at once, in the order the subclasses expect.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.lxj.xpopup.interfaces.SimpleCallback;

public abstract class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;

    public PopupInfo popupInfo = new PopupInfo();
    private final View shadow;
    private final FrameLayout container;
    private boolean created;
    private boolean showing;
    private boolean destroyed;
    private Runnable dismissWithRunnable;
    private LifecycleOwner lifecycleOwner;
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            onBackKey();
        }
    };
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) destroy();
    };

    public BasePopupView(Context context) {
        super(context);
        shadow = new View(context);
        addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container = new SizedFrame(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setFocusableInTouchMode(true);
    }

    /** The layout inflated into the popup's container on the first show; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, right after the first show inflated getImplLayoutId(). */
    protected void onCreate() {
    }

    /** 0: no limit. */
    protected int getMaxWidth() {
        return 0;
    }

    /** 0: no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    /** 0: as the content measures. */
    protected int getPopupWidth() {
        return 0;
    }

    /** 0: as the content measures. */
    protected int getPopupHeight() {
        return 0;
    }

    /** The container the implementation layout is inflated into. */
    public ViewGroup getPopupContentView() {
        return container;
    }

    /** The inflated implementation layout (null before the first show or without a layout). */
    public View getPopupImplView() {
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    /** Where the container sits in the popup; subclasses place it (centre, bottom, under atView). */
    protected LayoutParams getContentLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public BasePopupView show() {
        Activity activity = findActivity(getContext());
        if (showing || getParent() != null || activity == null || activity.isFinishing()) return this;
        if (destroyed) return this;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        showing = true;
        shadow.setBackgroundColor(popupInfo.hasShadowBg ? SHADOW_COLOR : 0);
        container.setLayoutParams(getContentLayoutParams());
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            int layoutId = getImplLayoutId();
            if (layoutId > 0) {
                container.addView(LayoutInflater.from(getContext()).inflate(layoutId, container, false));
            }
            onCreate();
            if (!showing) return this;
        }
        watchActivity(activity);
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeShow(this);
        doShowAnimation();
        doAfterShow();
        return this;
    }

    protected void doShowAnimation() {
    }

    protected void doDismissAnimation() {
    }

    /** Runs when the popup is on screen: tells the callback, then takes focus for the back key. */
    protected void doAfterShow() {
        if (!showing) return;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onShow(this);
        if (!showing) return;
        requestFocus();
        EditText edit = popupInfo.autoFocusEditText || popupInfo.autoOpenSoftInput ? firstEditText(container) : null;
        if (edit != null) {
            edit.requestFocus();
            if (popupInfo.autoOpenSoftInput) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public void dismiss() {
        if (!showing) return;
        showing = false;
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.beforeDismiss(this);
        doDismissAnimation();
        doAfterDismiss();
    }

    /** Dismisses, then runs the runnable once the popup is gone (at once if it is not showing). */
    public void dismissWith(Runnable runnable) {
        if (!showing) {
            if (runnable != null) runnable.run();
            return;
        }
        dismissWithRunnable = runnable;
        dismiss();
    }

    public void delayDismiss(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, delay);
    }

    public void toggle() {
        if (isShow()) dismiss();
        else show();
    }

    public boolean isShow() {
        return showing;
    }

    /** Runs when the popup has left the screen: removes it, then onDismiss, the callback and dismissWith's runnable. */
    protected void doAfterDismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getWindowToken() != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
        backCallback.setEnabled(false);
        backCallback.remove();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        onDismiss();
        if (popupInfo.xPopupCallback != null) popupInfo.xPopupCallback.onDismiss(this);
        Runnable runnable = dismissWithRunnable;
        dismissWithRunnable = null;
        if (runnable != null) runnable.run();
        if (popupInfo.isDestroyOnDismiss) destroy();
    }

    protected void onDismiss() {
    }

    /** Called once, when the popup is destroyed (isDestroyOnDismiss, or its activity is destroyed). */
    protected void onDestroy() {
    }

    /** Takes the popup off the screen for good; onDestroy runs once. */
    public void destroy() {
        if (destroyed) return;
        destroyed = true;
        showing = false;
        backCallback.remove();
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
        if (lifecycleOwner != null) lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
        onDestroy();
    }

    private void watchActivity(Activity activity) {
        if (activity instanceof ComponentActivity) {
            backCallback.remove();
            backCallback.setEnabled(true);
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (lifecycleOwner == null && activity instanceof LifecycleOwner) {
            lifecycleOwner = (LifecycleOwner) activity;
            lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        }
    }

    /** The back key is always consumed while the popup shows; it dismisses when allowed. */
    private void onBackKey() {
        if (!showing) return;
        SimpleCallback callback = popupInfo.xPopupCallback;
        if (popupInfo.dismissOnBackPressed && (callback == null || !callback.onBackPressed(this))) dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) onBackKey();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && popupInfo.dismissOnTouchOutside) {
            float x = event.getX(), y = event.getY();
            if (x < container.getLeft() || x > container.getRight() || y < container.getTop() || y > container.getBottom()) {
                dismiss();
            }
        }
        return true;
    }

    static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        if (view.getVisibility() != VISIBLE) return null;
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static int limit(int spec, int max) {
        if (max <= 0) return spec;
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        return MeasureSpec.makeMeasureSpec(Math.min(max, MeasureSpec.getSize(spec)), mode);
    }

    /** The container: its size follows getPopupWidth/Height and is capped by getMaxWidth/Height. */
    private final class SizedFrame extends FrameLayout {
        SizedFrame(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthSpec, int heightSpec) {
            int w = getPopupWidth(), h = getPopupHeight();
            widthSpec = w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : limit(widthSpec, getMaxWidth());
            heightSpec = h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : limit(heightSpec, getMaxHeight());
            super.onMeasure(widthSpec, heightSpec);
        }
    }
}
