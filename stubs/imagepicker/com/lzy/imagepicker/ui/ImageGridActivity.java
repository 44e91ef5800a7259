// Stand-in for ImagePicker (jeasonlzy) 0.6.x com.lzy.imagepicker.ui.ImageGridActivity: a plain
// picker over the images MediaStore lists (newest first). In single mode a tap returns that image
// at once; in multi mode taps select up to ImagePicker's selectLimit and "完成" returns them. The
// result is ImagePicker.RESULT_CODE_ITEMS with ImagePicker.EXTRA_RESULT_ITEMS, an ArrayList of
// ImageItem. There is no camera: with EXTRAS_TAKE_PICKERS it says so and returns nothing. No crop.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads ImagePicker's mode and limit once in onCreate, with a limit below 1 counted as 1. It loads
 * MediaStore rows, skipping any without a path, and lists them as plain text rows (the display
 * name, else the path) rather than the library's thumbnail grid. In multi mode, a check that
 * passes the limit is undone with a toast: at limit 9, a tenth check gives 10 > 9 and is
 * unchecked. The confirm button shows count/limit and is enabled only from one pick. Without read
 * permission, the list stays empty and a toast says so.
 */
public class ImageGridActivity extends Activity {
    /** Boolean extra: take a photo with the camera instead of picking one. */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";

    private final List<ImageItem> images = new ArrayList<>();
    private ListView listView;
    private Button confirm;
    private boolean multiMode;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ImagePicker picker = ImagePicker.getInstance();
        multiMode = picker.isMultiMode();
        limit = Math.max(1, picker.getSelectLimit());
        loadImages();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        confirm = new Button(this);
        confirm.setOnClickListener(v -> returnSelection());
        bar.addView(confirm);
        root.addView(bar);
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        root.addView(empty);
        listView = new ListView(this);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        List<String> names = new ArrayList<>();
        for (ImageItem item : images) {
            names.add(item.name != null ? item.name : item.path);
        }
        listView.setChoiceMode(multiMode ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setAdapter(new ArrayAdapter<>(this, multiMode
                ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_1, names));
        listView.setEmptyView(empty);
        listView.setOnItemClickListener(this::onItemClick);
        confirm.setVisibility(multiMode ? View.VISIBLE : View.GONE);
        updateConfirm();
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!multiMode) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(images.get(position));
            finishWith(one);
            return;
        }
        if (listView.isItemChecked(position) && selected().size() > limit) {
            listView.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
        }
        updateConfirm();
    }

    private ArrayList<ImageItem> selected() {
        ArrayList<ImageItem> out = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                out.add(images.get(checked.keyAt(i)));
            }
        }
        return out;
    }

    private void updateConfirm() {
        int count = selected().size();
        confirm.setText("完成(" + count + "/" + limit + ")");
        confirm.setEnabled(count > 0);
    }

    private void returnSelection() {
        ArrayList<ImageItem> picked = selected();
        if (!picked.isEmpty()) {
            finishWith(picked);
        }
    }

    private void finishWith(ArrayList<ImageItem> picked) {
        Intent data = new Intent();
        data.putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked);
        setResult(ImagePicker.RESULT_CODE_ITEMS, data);
        finish();
    }

    private void loadImages() {
        String[] columns = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
        };
        try (Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.name = c.getString(1);
                item.width = c.getInt(2);
                item.height = c.getInt(3);
                if (item.path != null) {
                    images.add(item);
                }
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取图片权限", Toast.LENGTH_SHORT).show();
        }
    }
}
