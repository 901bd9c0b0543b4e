/*
 * Works out a display size for an ImageView and a decode sample factor for a requested size. The
 * width and height from getImageViewSize fit the reqWidth and reqHeight that caculateInSampleSize
 * expects. The options passed in must hold bounds from a bounds-only decode.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 图片尺寸工具: ImageView的显示尺寸与压缩比例
 */
public class ImageSizeUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * ImageView的宽高: 实际宽高, 否则布局参数, 否则屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        int width = imageView.getWidth();
        // getWidth is 0 before layout. lp.width can be MATCH_PARENT (-1) or WRAP_CONTENT (-2), and
        // the <=0 check below sends those to the screen width as well.
        if (width <= 0 && lp != null) {
            width = lp.width;
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }
        int height = imageView.getHeight();
        if (height <= 0 && lp != null) {
            height = lp.height;
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }
        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    /**
     * 根据需求的宽和高以及图片实际的宽和高计算SampleSize
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            // The ratios are rounded, not floored. For a 1000x800 image into 300x300,
            // round(3.33)=3 and round(2.67)=3, so the sample is 3. The larger of the two ratios
            // wins.
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;
    }
}
