package com.galrotix.cn.TieJian.other.customview;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class URLDrawable extends BitmapDrawable {
    //绘制用的主要图片
    public Drawable drawable;

    @Override
    public void draw(Canvas canvas) {
        // Each instance paints its own image; null paints nothing.
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
