/*
 * Draws a bitmap picture as a circle. It center-crops the bitmap to a square, scales it to the
 * view's shorter side, and paints a circle with a bitmap shader centered in the view. Any other
 * drawable, or a view that has no size yet, falls back to ImageView's normal drawing.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像ImageView: draws its picture clipped to a circle (Picasso into() and setImageDrawable work as usual).
 */
public class RoundImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // Only a BitmapDrawable exposes a bitmap that can be cropped, and a zero width or height
        // means there is no area to scale the circle into.
        if (!(drawable instanceof BitmapDrawable) || w == 0 || h == 0) {
            super.onDraw(canvas);
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        int size = Math.min(w, h);
        // 按短边缩放到控件大小，居中裁成圆形
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 400x300 bitmap gives side 300 and a crop that starts at x=50, y=0.
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                (bitmap.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, size, size, true);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.save();
        // Centers the square: a 200x120 view gives size 120 and shifts the circle 40px to the
        // right.
        canvas.translate((w - size) / 2f, (h - size) / 2f);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        canvas.restore();
    }
}
