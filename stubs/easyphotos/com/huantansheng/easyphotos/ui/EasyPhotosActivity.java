// Stand-in for EasyPhotos 3.x's album screen com.huantansheng.easyphotos.ui.EasyPhotosActivity: a
// plain list of the images and/or videos MediaStore holds (newest first), each with a thumbnail
// that the caller's ImageEngine loads. With a count of 1 a tap returns that item at once;
// otherwise taps select up to the count (and the per-type limits of complexSelector) and "完成"
// returns them. The result is RESULT_OK with EasyPhotos.RESULT_PHOTOS, an ArrayList of Photo.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike the library's album, this one has no folder switching, preview or camera. Without
 * permission to read media it only shows a toast and lists nothing, whereas the library asks for
 * the permission itself. finishWith returns only the Photo list, while the library's result also
 * carries the picked paths and the original-image flag.
 */
public class EasyPhotosActivity extends Activity {
    public static final String EXTRA_COUNT = "count";
    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_VIDEOS = "videos";
    public static final String EXTRA_IMAGE_MAX = "imageMax";
    public static final String EXTRA_VIDEO_MAX = "videoMax";
    public static final String EXTRA_VIDEO_MAX_SECOND = "videoMaxSecond";

    /** Set by the album builder: an engine is not parcelable. */
    public static ImageEngine imageEngine;

    private final List<Photo> photos = new ArrayList<>();
    private final List<Long> dates = new ArrayList<>();
    private final ArrayList<Photo> selected = new ArrayList<>();
    private int count;
    private int imageMax;
    private int videoMax;
    private Button confirm;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        count = Math.max(1, in.getIntExtra(EXTRA_COUNT, 1));
        imageMax = in.getIntExtra(EXTRA_IMAGE_MAX, -1);
        videoMax = in.getIntExtra(EXTRA_VIDEO_MAX, -1);
        if (in.getBooleanExtra(EXTRA_IMAGES, true)) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, -1);
        }
        if (in.getBooleanExtra(EXTRA_VIDEOS, false)) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true,
                    in.getIntExtra(EXTRA_VIDEO_MAX_SECOND, -1));
        }
        sortNewestFirst();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("相册");
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        confirm = new Button(this);
        confirm.setOnClickListener(v -> {
            if (!selected.isEmpty()) {
                finishWith(selected);
            }
        });
        confirm.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
        bar.addView(confirm);
        root.addView(bar);
        TextView empty = new TextView(this);
        empty.setText("没有照片或视频");
        root.addView(empty);
        ListView list = new ListView(this);
        adapter = new PhotoAdapter();
        list.setAdapter(adapter);
        list.setEmptyView(empty);
        list.setOnItemClickListener((parent, view, position, id) -> onPick(photos.get(position)));
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateConfirm();
    }

    private void onPick(Photo photo) {
        if (count == 1) {
            ArrayList<Photo> one = new ArrayList<>();
            one.add(photo);
            finishWith(one);
            return;
        }
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selected.size() >= count) {
            Toast.makeText(this, "最多只能选择" + count + "个", Toast.LENGTH_SHORT).show();
        } else if (overTypeLimit(photo)) {
            Toast.makeText(this, "已达到该类型的最大数量", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(photo);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private boolean overTypeLimit(Photo photo) {
        boolean video = isVideo(photo);
        int max = video ? videoMax : imageMax;
        if (max < 0) {
            return false;
        }
        int same = 0;
        for (Photo p : selected) {
            if (isVideo(p) == video) {
                same++;
            }
        }
        return same >= max;
    }

    private static boolean isVideo(Photo photo) {
        return photo.type != null && photo.type.startsWith("video");
    }

    private void updateConfirm() {
        confirm.setText("完成(" + selected.size() + "/" + count + ")");
        confirm.setEnabled(!selected.isEmpty());
    }

    private void finishWith(ArrayList<Photo> picked) {
        Intent data = new Intent();
        data.putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, new ArrayList<>(picked));
        setResult(RESULT_OK, data);
        finish();
    }

    /** Adds the rows of one MediaStore table; videos longer than maxSecond (if > 0) are left out. */
    private void query(Uri table, boolean video, int maxSecond) {
        String[] columns = video
                ? new String[] {"_id", "_data", "_display_name", "mime_type", "date_added", "duration"}
                : new String[] {"_id", "_data", "_display_name", "mime_type", "date_added"};
        try (Cursor c = getContentResolver().query(table, columns, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String path = c.getString(1);
                if (path == null) {
                    continue;
                }
                if (video && maxSecond > 0 && c.getLong(5) > maxSecond * 1000L) {
                    continue;
                }
                Uri uri = ContentUris.withAppendedId(table, c.getLong(0));
                photos.add(new Photo(c.getString(2), uri, path, c.getString(3)));
                dates.add(c.getLong(4));
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void sortNewestFirst() {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, (a, b) -> Long.compare(dates.get(b), dates.get(a)));
        List<Photo> sorted = new ArrayList<>();
        for (int i : order) {
            sorted.add(photos.get(i));
        }
        photos.clear();
        photos.addAll(sorted);
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public Photo getItem(int position) {
            return photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(EasyPhotosActivity.this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                int side = (int) (64 * getResources().getDisplayMetrics().density);
                ImageView thumb = new ImageView(EasyPhotosActivity.this);
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                row.addView(thumb, new LinearLayout.LayoutParams(side, side));
                row.addView(new TextView(EasyPhotosActivity.this),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                CheckBox check = new CheckBox(EasyPhotosActivity.this);
                check.setClickable(false);
                check.setFocusable(false);
                check.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
                row.addView(check);
            }
            Photo photo = getItem(position);
            ImageView thumb = (ImageView) row.getChildAt(0);
            if (imageEngine != null) {
                imageEngine.loadPhoto(EasyPhotosActivity.this, photo.uri, thumb);
            }
            ((TextView) row.getChildAt(1)).setText(photo.name != null ? photo.name : photo.path);
            ((CheckBox) row.getChildAt(2)).setChecked(selected.contains(photo));
            return row;
        }
    }
}
