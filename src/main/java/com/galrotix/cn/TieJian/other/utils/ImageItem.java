/*
 * Keeps a selected image's path and lazily decodes a downsampled Bitmap from it. The Bitmap is
 * transient, so serialization keeps only the path, and the next getBitmap call decodes the image
 * again.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 选中的一张图片：路径，及按需解码的缩略图。
 */
public class ImageItem implements Serializable {

    private String imagePath;
    private transient Bitmap bitmap;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
        // Drops the cached Bitmap so that the next getBitmap call decodes the new path.
        this.bitmap = null;
    }

    /**
     * 缩略图（约200px），第一次取时从imagePath解码；文件读不出时为null。
     */
    public Bitmap getBitmap() {
        if (bitmap == null && imagePath != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            int sample = 1;
            // Doubles the sample while both halved sides stay at least 200. For 1600x1200, sample
            // goes to 2, then 4, and stops because 1200/8=150; the decoded image is 400x300. If
            // the file cannot be read, the bounds are -1, so sample stays 1 and the decode returns
            // null.
            while (options.outWidth / (sample * 2) >= 200 && options.outHeight / (sample * 2) >= 200) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
        }
        return bitmap;
    }
}
