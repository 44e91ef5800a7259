// Stand-in for XPopup 2.x (com.lxj.xpopup), which no registry serves: the full-window image
// viewer XPopup.Builder.asImageViewer makes. A black pager with one page per image, each loaded by
// the XPopupImageLoader, opening at the given position, with a "2/5" indicator when there are
// several. Paging tells the OnSrcViewUpdateListener, which may hand over the new source view with
// updateSrcView; tapping an image closes the viewer.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    protected ImageView srcView;
    protected int position;
    protected final List<Object> urls = new ArrayList<>();
    protected XPopupImageLoader imageLoader;
    protected OnSrcViewUpdateListener srcViewUpdateListener;
    private TextView indicator;

    public ImageViewerPopupView(Context context) {
        super(context);
    }

    /** What asImageViewer hands over: the tapped view, the image to open at, all images, and the helpers. */
    public ImageViewerPopupView setImages(ImageView srcView, int position, List<Object> urls,
                                          OnSrcViewUpdateListener srcViewUpdateListener, XPopupImageLoader imageLoader) {
        this.srcView = srcView;
        this.urls.clear();
        if (urls != null) this.urls.addAll(urls);
        this.position = Math.max(0, Math.min(position, this.urls.size() - 1));
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
        return this;
    }

    /** The view the current image came from (the one the viewer would return to). */
    public void updateSrcView(ImageView srcView) {
        this.srcView = srcView;
    }

    @Override
    protected LayoutParams getContentLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Context c = getContext();
        FrameLayout root = new FrameLayout(c);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(c);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup pagerView, int page) {
                ImageView image = new ImageView(pagerView.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                if (imageLoader != null) imageLoader.loadImage(page, urls.get(page), image);
                image.setOnClickListener(v -> dismiss());
                pagerView.addView(image, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup pagerView, int page, Object object) {
                pagerView.removeView((View) object);
            }
        });
        root.addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(c);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = XPopupUtils.dp2px(c, 30);
        root.addView(indicator, lp);
        pager.setCurrentItem(position, false);
        showIndicator();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                position = page;
                showIndicator();
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, page);
            }
        });
        getPopupContentView().addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void showIndicator() {
        indicator.setVisibility(urls.size() > 1 ? VISIBLE : GONE);
        indicator.setText((position + 1) + "/" + urls.size());
    }
}
