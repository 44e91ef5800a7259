/*
 * Video player view built on the GSY standard player with its own layout. A tap toggles play and
 * pause, while double-tap and the drag gestures for seeking, volume and brightness are switched
 * off. A status icon is shown while paused and hidden while playing, kept in step by the tap
 * handler and by the pause and resume callbacks. A cover image loaded with Glide sits over the
 * video until the playing UI appears, then fades out. The caller can show or hide a music image
 * and the bottom bar.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.ixvalor.iotdata_durex.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class EmptyControlVideo extends StandardGSYVideoPlayer {


    /**
     * These views are null until init has looked them up in the layout from getLayoutId.
     */
    public ImageView ivStatus;
    public ImageView thumb;
    public ImageView ivMusicImg;

    public EmptyControlVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public EmptyControlVideo(Context context) {
        super(context);
    }

    public EmptyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        mProgressBar = (SeekBar) findViewById(R.id.progress);
        ivStatus = (ImageView) findViewById(com.ixvalor.iotdata_ms.R.id.ivStatus);
        thumb = (ImageView) findViewById(com.ixvalor.iotdata_ms.R.id.ivThumb);
        mProgressBar.setOnSeekBarChangeListener(this);
        ivMusicImg = findViewById(com.ixvalor.iotdata_ms.R.id.ivMusicImg);
    }


    @Override
    protected void touchDoubleUp() {
        //屏蔽双击
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The superclass runs first so it can set the gesture flags, which are then cleared so a
        // drag changes nothing.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);

        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

        //不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

        //不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }

    @Override
    protected void onClickUiToggle() {
        super.onClickUiToggle();
        // The state is read after clickStartIcon, so the icon matches whatever state that call
        // leaves.
        clickStartIcon();
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            ivStatus.setVisibility(View.VISIBLE);
        } else {
            ivStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        ivStatus.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        ivStatus.setVisibility(View.GONE);
    }

    /**
     * 加载封面
     */
    public void setThumb(Activity activity, String url) {
        // A null or empty URL loads nothing and leaves the current cover in place.
        if (!TextUtils.isEmpty(url)) {
            Glide
                    .with(activity)
                    .load(url)
                    .into(thumb);
        }
    }

    public void showMusicImg() {
        ivMusicImg.setVisibility(VISIBLE);
    }

    public void hideMusicImg() {
        ivMusicImg.setVisibility(GONE);
    }

    public void setProgressVisible(boolean b) {
        // Looked up on each call; the view with this id must be a LinearLayout.
        LinearLayout layout_bottom = (LinearLayout) findViewById(com.ixvalor.iotdata_ms.R.id.layout_bottom);
        if (b) {
            layout_bottom.setVisibility(VISIBLE);
        } else {
            layout_bottom.setVisibility(GONE);
        }
    }

    @Override
    public int getLayoutId() {
        return com.ixvalor.iotdata_ms.R.layout.empty_control_video;
    }

    @Override
    protected void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        // fade out the cover once playback shows
        thumb.animate().alpha(0f).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding at the end removes the transparent cover from layout. Its alpha stays 0,
                // so showing it again also needs the alpha restored.
                thumb.setVisibility(GONE);
            }
        });
    }

}
