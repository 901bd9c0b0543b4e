/*
 * Draws a red filled circle that fills the view's shorter side, with the badge text centered on it
 * in white. setNotifiText stores the text and invalidates the view so that onDraw repaints it.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 红色圆形的数量提示（角标），文字由 setNotifiText 设置。
 */
public class TipNumberView extends View {

    private String notifiText = "";
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TipNumberView(Context context) {
        this(context, null);
    }

    public TipNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circlePaint.setColor(Color.parseColor("#F23030"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 10sp, converted with scaledDensity so that it follows the user's font size setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setNotifiText(String text) {
        // Null becomes an empty string, so drawText always gets a string.
        this.notifiText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, Math.min(cx, cy), circlePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The baseline shift centers the glyphs vertically: with an ascent of -10 and a descent of
        // 3, the baseline sits 3.5px below the center.
        canvas.drawText(notifiText, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
