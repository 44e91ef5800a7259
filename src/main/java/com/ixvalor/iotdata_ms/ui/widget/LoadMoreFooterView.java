/*
 * Footer for a swipe-to-load layout that shows the stage of a pull-up load through a text, a
 * progress bar and a success icon. The layout calls onPrepare, onMove, onLoadMore, onComplete and
 * onReset as the pull proceeds, and each sets the text and visibility for its stage.
 */
package com.ixvalor.iotdata_ms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeLoadMoreFooterLayout;
import com.ixvalor.iotdata_ms.R;

public class LoadMoreFooterView extends SwipeLoadMoreFooterLayout {

    private TextView tvLoadMore;
    private ImageView ivSuccess;
    private ProgressBar progressBar;
    /**
     * Pull distance at which onMove switches the prompt text.
     */
    private int mFooterHeight = getResources().getDimensionPixelOffset(R.dimen.load_more_footer_height);

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The views come from the inflated XML, so the callbacks rely on this having run.
        tvLoadMore = (TextView) findViewById(R.id.tvLoadMore);
        ivSuccess = (ImageView) findViewById(R.id.ivSuccess);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
    }


    @Override
    public void onPrepare() {
        ivSuccess.setVisibility(GONE);
    }

    @Override
    public void onMove(int yScrolled, boolean isComplete, boolean automatic) {
        if (!isComplete) {
            ivSuccess.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Pulling up gives a negative yScrolled. With a 60 px footer, -70 shows the
            // release-to-load prompt, while -40 keeps the pull-up prompt.
            if (-yScrolled >= mFooterHeight) {
                tvLoadMore.setText("释放以加载更多");

            } else {
                tvLoadMore.setText("上拉加载更多");
            }
        }
    }


    @Override
    public void onLoadMore() {
        tvLoadMore.setText("加载中...");
        progressBar.setVisibility(View.VISIBLE);
    }


    @Override
    public void onComplete() {
        tvLoadMore.setText("加载完成");
        progressBar.setVisibility(View.GONE);
        ivSuccess.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onReset() {
        ivSuccess.setVisibility(GONE);
    }
}
