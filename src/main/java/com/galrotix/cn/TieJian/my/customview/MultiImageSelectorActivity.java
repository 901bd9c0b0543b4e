/*
 * A picture picker. onCreate reads the count, camera and preselected-path extras, loads every
 * gallery image path newest first, and shows them in a grid whose first cell may be a camera tile.
 * Taps toggle paths in resultList. That list is both the selection the adapter paints red and the
 * list returned under EXTRA_RESULT, and updateCommit keeps the commit button in step after each
 * change. A camera shot is saved to the cache directory as JPEG, added if there is room, and
 * returned at once; back returns RESULT_CANCELED with no data.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrotix.cn.TieJian.R;
import com.galrotix.cn.TieJian.other.utils.LogU;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 多图选择页面：列出相册里的图片（可选第一格拍照），点选后按"完成"返回 "select_result"。
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_RESULT = "select_result";

    /**
     * Request code for the camera capture so onActivityResult can tell its reply apart.
     */
    private static final int REQUEST_CAMERA = 100;

    private final List<String> images = new ArrayList<>();
    private ArrayList<String> resultList = new ArrayList<>();
    private int maxCount;
    private boolean showCamera;
    private Button btnCommit;
    private ImageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_image_selector);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_SELECT_COUNT, 9);
        showCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        // Preselected paths are copied as given; maxCount is checked only when a new path is added
        // in selectImage.
        ArrayList<String> origin = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        if (origin != null) {
            resultList.addAll(origin);
        }

        btnCommit = (Button) findViewById(R.id.btn_mis_commit);
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        findViewById(R.id.tv_mis_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        TextView tvEmpty = (TextView) findViewById(R.id.tv_mis_empty);

        // Images are loaded before the empty hint is set and before the adapter is built, since
        // both read the images list.
        loadImages();
        tvEmpty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);

        GridView grid = (GridView) findViewById(R.id.grid_mis_images);
        adapter = new ImageAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera tile at position 0, grid positions are shifted by one, e.g.
                // position 3 maps to images index 2.
                if (showCamera && position == 0) {
                    openCamera();
                    return;
                }
                selectImage(images.get(showCamera ? position - 1 : position));
            }
        });
        // Sets the first label, e.g. "完成(2/9)" with two preselected paths, and disables the button
        // when nothing is chosen.
        updateCommit();
    }

    /** 相册里的图片，按时间倒序 */
    private void loadImages() {
        Cursor cursor = null;
        try {
            // Only the DATA column (the file path) is read, sorted by DATE_ADDED descending.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    // Rows with no path or whose file is gone are skipped, so the grid never
                    // decodes a missing file.
                    if (path != null && new File(path).exists()) {
                        images.add(path);
                    }
                }
            }
        } catch (Exception e) {
            // A failed query is only logged; the grid then stays empty and the empty hint shows.
            LogU.d("MultiImageSelectorActivity", "读取相册失败" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void selectImage(String path) {
        // A second tap on a selected path removes it; at the limit a new path is refused with a
        // toast and nothing is redrawn.
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= maxCount) {
            Toast.makeText(this, "最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            resultList.add(path);
        }
        adapter.notifyDataSetChanged();
        updateCommit();
    }

    private void updateCommit() {
        btnCommit.setText("完成(" + resultList.size() + "/" + maxCount + ")");
        // Commit needs at least one path, so an empty result is never returned through this
        // button.
        btnCommit.setEnabled(!resultList.isEmpty());
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity is null when no app handles ACTION_IMAGE_CAPTURE, in which case
        // startActivityForResult would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // With no output URI given, the camera app returns only a small thumbnail Bitmap under
            // "data", and that is what gets saved here.
            Object photo = data.getExtras().get("data");
            if (photo instanceof Bitmap) {
                try {
                    File file = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(file);
                    ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    // At the limit the photo is still saved but not added, and the activity still
                    // finishes with the current selection.
                    if (resultList.size() < maxCount) {
                        resultList.add(file.getAbsolutePath());
                    }
                    finishWithResult();
                } catch (Exception e) {
                    // If saving fails the picker stays open and nothing is returned.
                    LogU.d("MultiImageSelectorActivity", "保存照片失败" + e);
                }
            }
        }
    }

    private void finishWithResult() {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, resultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell for the camera tile when it is shown.
            return images.size() + (showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectorActivity.this)
                        .inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            // The camera tile resets the background because a recycled cell may still carry a
            // selected image's red frame.
            if (showCamera && position == 0) {
                image.setImageResource(R.drawable.icon_addpic_unfocused);
                image.setBackgroundColor(Color.TRANSPARENT);
                return convertView;
            }
            String path = images.get(showCamera ? position - 1 : position);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height (one sixteenth of the pixels) to keep
            // grid thumbnails small in memory.
            options.inSampleSize = 4;
            image.setImageBitmap(BitmapFactory.decodeFile(path, options));
            // Selected paths get the red background, which the 4 px padding leaves visible as a
            // frame around the image.
            image.setBackgroundColor(resultList.contains(path) ? getResources().getColor(R.color.common_red) : Color.TRANSPARENT);
            image.setPadding(4, 4, 4, 4);
            return convertView;
        }
    }
}
