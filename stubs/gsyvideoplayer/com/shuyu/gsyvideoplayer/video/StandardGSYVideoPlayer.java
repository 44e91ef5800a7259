// Stand-in for GSYVideoPlayer's com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer, a video view
// whose real engine (ijkplayer) is native. Nothing is decoded or drawn on this host: the view keeps
// the URL, title and looping flag it is set up with, and moves through the player states (start ->
// playing, tap -> pause/resume, release -> normal) so that the app's controls follow them. A
// subclass may give its own layout through getLayoutId(); without one, a title, a back button, a
// seek bar and a fullscreen button are built in code. Touch gestures are not tracked; a click on
// the view is the "tap" (onClickUiToggle).
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout implements SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected SeekBar mProgressBar;
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected String mUrl;
    protected boolean mLooping;
    protected ImageView mBackButton;
    protected ImageView mFullscreenButton;
    protected TextView mTitleTextView;
    protected VideoAllCallBack mVideoAllCallBack;
    private View mControls;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Inflates getLayoutId(), or builds the default controls when it is 0. */
    protected void init(Context context) {
        mBackButton = new ImageView(context);
        mBackButton.setImageResource(android.R.drawable.ic_menu_revert);
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        mTitleTextView = new TextView(context);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            inflate(context, layoutId, this);
        } else {
            LinearLayout controls = new LinearLayout(context);
            controls.setOrientation(LinearLayout.VERTICAL);
            LinearLayout top = new LinearLayout(context);
            top.setGravity(Gravity.CENTER_VERTICAL);
            top.addView(mBackButton);
            top.addView(mTitleTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            controls.addView(top);
            controls.addView(new View(context), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            LinearLayout bottom = new LinearLayout(context);
            bottom.setGravity(Gravity.CENTER_VERTICAL);
            mProgressBar = new SeekBar(context);
            mProgressBar.setOnSeekBarChangeListener(this);
            bottom.addView(mProgressBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            bottom.addView(mFullscreenButton);
            controls.addView(bottom);
            addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mControls = controls;
        }
        setOnClickListener(v -> onClickUiToggle());
    }

    /** A subclass's layout resource; 0 for the default controls. */
    public int getLayoutId() {
        return 0;
    }

    /** Keeps the source; nothing is fetched or cached. */
    public void setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitleTextView.setText(title);
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    /** Without a URL the player is in error; otherwise it counts as playing (nothing is decoded). */
    public void startPlayLogic() {
        if (mUrl == null || mUrl.isEmpty()) {
            mCurrentState = CURRENT_STATE_ERROR;
            return;
        }
        mCurrentState = CURRENT_STATE_PLAYING;
        GSYVideoManager.instance().setCurrentPlayer(this);
        changeUiToPlayingShow();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            mCurrentState = CURRENT_STATE_PAUSE;
        }
    }

    public void onVideoResume() {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            mCurrentState = CURRENT_STATE_PLAYING;
        }
    }

    /** Back to the normal (stopped) state. */
    public void release() {
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    /** Play, pause or resume, by the current state. */
    protected void clickStartIcon() {
        if (mCurrentState == CURRENT_STATE_PLAYING) {
            onVideoPause();
        } else if (mCurrentState == CURRENT_STATE_PAUSE) {
            onVideoResume();
        } else {
            startPlayLogic();
        }
    }

    /** A tap on the view: shows or hides the default controls. */
    protected void onClickUiToggle() {
        if (mControls != null) {
            mControls.setVisibility(mControls.getVisibility() == VISIBLE ? INVISIBLE : VISIBLE);
        }
    }

    protected void changeUiToPlayingShow() {
    }

    /** A double tap: play or pause. */
    protected void touchDoubleUp() {
        clickStartIcon();
    }

    /** A drag: horizontal seeks, vertical changes the volume. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        mChangePosition = absDeltaX >= absDeltaY;
        mChangeVolume = !mChangePosition;
        mBrightness = false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /** Nothing is playing, so there is nothing to seek. */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
