/*
 * Builds a title bar of fixed height. It has a back button on the left, an optional image or text
 * button on the right, a centered one-line title and an optional thin bottom line. init reads the
 * XML attributes, or their defaults when the bar is created in code. It then adds the children in
 * the order back, right, bottom line, title, so the title is drawn above the others. Clicks go
 * through listener fields that are read at click time, so listeners may be set at any point after
 * construction. Later setters create the right button on demand, and they show, hide or recolor
 * the children.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvalor.iotdata_ms.R;
import com.ixvalor.iotdata_ms.utils.CommonUtils;

/**
 * 上方的标题栏带4处布局，左、中、右和下方。根据需要可自动隐藏某个位置的布局。
 */

public class TitleBar extends RelativeLayout {

    /**
     * Read from need_bottom_line, which defaults to true, and updated by showBottomLine;
     * addBottomLine only builds the line while it is true.
     */
    private boolean needBottomLine;//是否需要画一条底部对齐的线
    private ImageView backView;  //返回箭头
    private View bottomLine;
    private TextView titleTv;   //中间的标题部分

    private int titleTextColor;
    private String title;
    private float titleTextSize;
    private RelativeLayout.LayoutParams titleParams;

    /**
     * Either an ImageView or a TextView, chosen by init or by the first setRightText or
     * setRightImage call; it stays null when no right image, to_main_tab or right text applies.
     */
    private View rightView;     //右侧的View

    private String rightText;
    private int rightTextColor;
    private float rightTextSize;
    private RelativeLayout.LayoutParams rightParams;
    private Context mContext;
    private OnLeftClickListener leftListener;//左侧按钮的回调
    private OnRightClickListener rightListener;

    private Drawable titleBackground;
    private Drawable leftBackground;
    private Drawable rightBackground;
    private Drawable leftImage;
    private Drawable rightImage;
    private RelativeLayout.LayoutParams leftParams;
    /**
     * When true, the right button is an ImageView with no drawable set, even if right_image is
     * given.
     */
    private boolean toMainTab;

    /**
     * A bar made in code gets the same title, back and bottom-line views, with the attribute
     * defaults.
     */
    public TitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        mContext = context;
        // With attrs null, as from the one-argument constructor, every read below falls back to
        // its default value.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleBackground = mTypedArray.getDrawable(R.styleable.TitleBar_title_background);
        leftBackground = mTypedArray.getDrawable(R.styleable.TitleBar_left_background);
        rightBackground = mTypedArray.getDrawable(R.styleable.TitleBar_right_background);
        leftImage = mTypedArray.getDrawable(R.styleable.TitleBar_left_image);
        rightImage = mTypedArray.getDrawable(R.styleable.TitleBar_right_image);
        toMainTab = mTypedArray.getBoolean(R.styleable.TitleBar_to_main_tab, false);

        title = mTypedArray.getString(R.styleable.TitleBar_title_text);
        titleTextSize = mTypedArray.getDimension(R.styleable.TitleBar_title_text_size, getResources().getDimension(R.dimen.title_bar_title_size));
        titleTextColor = mTypedArray.getColor(R.styleable.TitleBar_title_text_color, getResources().getColor(R.color.black));

        rightText = mTypedArray.getString(R.styleable.TitleBar_right_text);
        rightTextColor = mTypedArray.getColor(R.styleable.TitleBar_right_text_color, getResources().getColor(R.color.black));
        rightTextSize = mTypedArray.getDimension(R.styleable.TitleBar_right_text_size, getResources().getDimension(R.dimen.title_bar_title_sub_size));

        needBottomLine = mTypedArray.getBoolean(R.styleable.TitleBar_need_bottom_line, true);

        // Every attribute value is copied into a field first, because the TypedArray must not be
        // read after recycle.
        mTypedArray.recycle();

        // Without a title_background the bar defaults to the white color resource.
        if (titleBackground == null) {
            this.setBackgroundResource(R.color.white);
        } else {
            this.setBackground(titleBackground);
        }

        backView = new ImageView(context);
        if (leftImage == null) {
            backView.setImageResource(R.mipmap.arrow_back);
        } else {
            backView.setImageDrawable(leftImage);
        }

        if (leftBackground != null) {
            // setBackground exists only from API 16; older devices use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                backView.setBackground(leftBackground);
            } else {
                backView.setBackgroundDrawable(leftBackground);
            }
        }
        // The back button is 45 by 35 dp at the left edge with a 5 dp left margin; the 10 dp top
        // and bottom padding shrinks the arrow inside that box.
        leftParams = new RelativeLayout.LayoutParams(
                CommonUtils.dp2px(45f),
                CommonUtils.dp2px(35f));
        leftParams.addRule(ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        leftParams.addRule(CENTER_VERTICAL);
        leftParams.setMargins(CommonUtils.dp2px(5f), 0, 0, 0);
        backView.setPadding(0, CommonUtils.dp2px(10f), 0, CommonUtils.dp2px(10f));
        addView(backView, leftParams);

        // An image wins over text: with both right_image and right_text set, only the image is
        // shown.
        if (rightImage != null || toMainTab) {
            rightView = new ImageView(context);
            rightView.setPadding(CommonUtils.dp2px(25f), 0, CommonUtils.dp2px(25f), 0);
            if(!toMainTab)
                ((ImageView) rightView).setImageDrawable(rightImage);

            addRight(false);
        } else if (!TextUtils.isEmpty(rightText)) {
            rightView = new TextView(context);
            rightView.setPadding(CommonUtils.dp2px(13f), 0, CommonUtils.dp2px(13f), 0);
            ((TextView) rightView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) rightView).setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            ((TextView) rightView).setText(rightText);
            ((TextView) rightView).setTextColor(rightTextColor);

            addRight(true);
        }

        // Order matters here: the right view must already exist for addRightListener to attach to
        // it, and the title is added last so it sits above the buttons in drawing order.
        addBottomLine();
        addLeftListener(context);
        addRightListener();

        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleTv.setText(title);
        titleTv.setTextColor(titleTextColor);
        titleTv.setGravity(Gravity.CENTER);
        titleTv.setLines(1);
        titleTv.setEllipsize(TextUtils.TruncateAt.END);

        // Adds 25 dp on each side to any existing padding; together with the 24 dp margins set
        // below, the text keeps 49 dp inside each edge of the space it gets before END ellipsizing
        // cuts it.
        titleTv.setPadding(titleTv.getPaddingLeft() + CommonUtils.dp2px(25f), titleTv.getPaddingTop(),
                titleTv.getPaddingRight() + CommonUtils.dp2px(25f), titleTv.getPaddingBottom());
        titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dp2px(48f));
        // CENTER_IN_PARENT centers the title on the whole bar, not between the buttons, so buttons
        // of different widths do not shift it.
        titleParams.addRule(CENTER_IN_PARENT, RelativeLayout.TRUE);
        titleParams.addRule(CENTER_VERTICAL);
        titleParams.leftMargin = CommonUtils.dp2px(24f);
        titleParams.rightMargin = CommonUtils.dp2px(24f);
        addView(titleTv, titleParams);
    }

    /**
     * 为左侧按钮添加监听，未设置回调时结束当前 Activity
     * @param context 上下文
     */
    private void addLeftListener(final Context context) {
        // leftListener is read on each click, so setOnLeftClickListener works whether it is called
        // before or after this. Without a listener the button finishes the host Activity; with a
        // context that is not an Activity it does nothing.
        backView.setOnClickListener(v -> {
            if (leftListener == null) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            } else {
                leftListener.onClick(v);
            }
        });
    }

    /**
     * Installs a wrapper that calls rightListener if it is set at click time. With no right view
     * yet it does nothing, which is why setRightText(String), setRightImage and
     * setOnRightClickListener call it again. It also replaces a listener set through
     * setRightText(String, OnClickListener).
     */
    private void addRightListener() {
        if (rightView != null) {
            rightView.setOnClickListener(view -> {
                if (rightListener != null) {
                    rightListener.onClick(view);
                }
            });
        }
    }

    public String getTitle() {
        return titleTv.getText().toString();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 0.5 dp at density 2.0 gives 1.0
     * + 0.5 = 1.5, which becomes 1 px; at density 3.0 it gives 1.5 + 0.5 = 2.0, which becomes 2
     * px.
     */
    private int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 标题栏背景色
     */
    public void setBgColor(int resId) {
        // Takes a color or drawable resource id, not a color value.
        this.setBackgroundResource(resId);
    }

    /**
     * 标题栏左侧图片
     */
    public void setBackImg(int resId) {
        backView.setImageResource(resId);
    }

    /**
     * 设置右侧文本
     */
    public void setRightText(String text, OnClickListener listener) {
        // Builds a TextView right button only when none exists; an existing image button makes
        // this throw before the listener is set. The listener goes straight onto the view, so
        // rightListener is not called until addRightListener installs its wrapper again.
        rightText = text;
        if (rightView == null) {
            rightView = new TextView(mContext);
            rightView.setPadding(CommonUtils.dp2px(13f), 0, CommonUtils.dp2px(13f), 0);
            ((TextView) rightView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) rightView).setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            ((TextView) rightView).setTextColor(rightTextColor);

            addRight(true);
        }
        if (rightView instanceof TextView) {
            ((TextView) rightView).setText(rightText);
        } else {
            throw new IllegalArgumentException("右侧的 VIEW 不是TextView");
        }
        rightView.setOnClickListener(listener);
    }

    /**
     * 设置右侧文本内容
     */
    public void setRightText(String text) {
        rightText = text;
        if (rightView == null) {
            rightView = new TextView(mContext);
            rightView.setPadding(CommonUtils.dp2px(13f), 0, CommonUtils.dp2px(13f), 0);
            ((TextView) rightView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) rightView).setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
            ((TextView) rightView).setTextColor(rightTextColor);

            addRight(true);
        }
        // The wrapper is installed before the type check, so it is attached even when the check
        // below throws for an image button.
        addRightListener();
        if (rightView instanceof TextView) {
            ((TextView) rightView).setText(rightText);
        } else {
            throw new IllegalArgumentException("右侧的 VIEW 不是TextView");
        }
    }

    /**
     * 显示右侧图片
     */
    public void setRightImage(Drawable image) {
        // The drawable is only applied when this call creates the right view; if one already
        // exists, only the rightImage field changes.
        rightImage = image;
        if (rightView == null) {
            rightView = new ImageView(mContext);
            rightView.setPadding(CommonUtils.dp2px(25f), 0, CommonUtils.dp2px(25f), 0);
            ((ImageView) rightView).setImageDrawable(rightImage);

            addRight(false);
        }
        addRightListener();
    }

    /**
     * 显示标题栏下部的一条线
     *
     * @param show 是否显示
     */
    public void showBottomLine(boolean show) {
        // Set first so addBottomLine creates the line even when need_bottom_line was false; a line
        // that already exists is just made visible again.
        needBottomLine = show;
        if (show) {
            addBottomLine();
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            if (bottomLine != null) {
                bottomLine.setVisibility(View.GONE);
            }
        }
    }

    private void addBottomLine() {
        // The guard keeps repeated calls to at most one line view. The line is 0.5 dp high and
        // pinned to the bottom; at densities of 1 and above it comes out at least 1 px.
        if (needBottomLine && bottomLine == null) {
            bottomLine = new View(mContext);
            bottomLine.setBackgroundColor(Color.parseColor("#e1e2e3"));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    dip2px(mContext, 0.5f));
            params.addRule(ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addView(bottomLine, params);
        }
    }

    /**
     * Each call makes new layout params: content width, 40 dp high, right-aligned and vertically
     * centered. It also applies right_background when one was given.
     */
    private void addRight(boolean isText) {
        rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                CommonUtils.dp2px(40f));
        rightParams.addRule(ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightParams.addRule(CENTER_VERTICAL);
        if(rightBackground != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                rightView.setBackground(rightBackground);
            } else {
                rightView.setBackgroundDrawable(rightBackground);
            }
        }
        addView(rightView, rightParams);
    }

    /**
     * 隐藏左侧布局
     */
    public void hiddenTitleLeftButton() {
        if (backView != null) {
            backView.setVisibility(View.GONE);
        }
    }

    public void setLeftImage() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly 40 dp whatever layout_height says, while the width spec
        // passes through unchanged.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(CommonUtils.dp2px(40f), MeasureSpec.EXACTLY));
    }


    public interface OnLeftClickListener {
        public void onClick(View v);
    }

    /**
     * 设置左侧按钮监听 , 如果为 null 则finish当前activity
     */
    public void setOnLeftClickListener(OnLeftClickListener l) {
        // Takes effect on the next click, since the back button's handler reads the field each
        // time; passing null brings back finishing the Activity.
        leftListener = l;
    }

    /**
     * 设置右侧监听 , 如果为 null 则无任何操作
     */
    public void setOnRightClickListener(OnRightClickListener l) {
        // Re-registers the wrapper in case setRightText with an explicit listener had replaced it;
        // with no right view it has no effect.
        rightListener = l;
        addRightListener();
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public TextView getTitleTv(){
        return titleTv;
    }

    /**
     * TextView treats this as a string resource id, not as a number to show.
     */
    public void setTitle(int title) {
        titleTv.setText(title);
    }

    public interface OnRightClickListener {
        public void onClick(View v);
    }

    /**
     * 隐藏或显示标题栏所有按钮
     *
     * @param flag true隐藏，false显示
     */
    public void hideAllButtons(boolean flag) {
        // Only the back and right buttons change; the title and bottom line keep their visibility.
        if (flag) {
            if (backView != null) {
                backView.setVisibility(View.GONE);
            }
            if (rightView != null) {
                rightView.setVisibility(View.GONE);
            }
        } else {
            if (backView != null) {
                backView.setVisibility(View.VISIBLE);
            }
            if (rightView != null) {
                rightView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setLeftBtnVisible(boolean flag) {
        // backView is always created in init, so no null check is needed here.
        if (flag) {
            backView.setVisibility(View.VISIBLE);
        } else {
            backView.setVisibility(View.GONE);
        }
    }

    public void setRightBtnVisible(boolean flag) {
        // Unlike hideAllButtons, this has no null check, so a right button must have been created
        // first.
        if (flag) {
            rightView.setVisibility(View.VISIBLE);
        } else {
            rightView.setVisibility(View.GONE);
        }
    }

    public void setRightTextColor(int color) {
        // Has no effect when the right button is an image or is absent.
        if (rightView instanceof TextView) {
            ((TextView) rightView).setTextColor(color);
        }
    }

    public View getRightView() {
        // Returns null when no right button has been created.
        return rightView;
    }
}
