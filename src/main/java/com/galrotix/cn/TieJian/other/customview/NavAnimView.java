/*
 * Draws a row of page-indicator dots. setCount sets how many dots there are and setIndexAnim sets
 * the page and the scroll fraction, and both call invalidate so onDraw redraws. onDraw sizes
 * everything from the view's height: the radius is a quarter of it, the dots are four radii apart
 * and the row is centred horizontally.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播广告的指示器：一排圆点，当前点随页面滑动平移。
 */
public class NavAnimView extends View {
    private int count;
    private int position;
    private float offset;
    private Paint normalPaint;
    private Paint selectPaint;

    public NavAnimView(Context context) {
        this(context, null);
    }

    public NavAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        normalPaint.setColor(Color.argb(120, 255, 255, 255));
        selectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectPaint.setColor(Color.WHITE);
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    /**
     * @param position 当前页（可为循环后的位置）
     * @param offset   向下一页滑动的比例 0..1
     */
    public void setIndexAnim(int position, float offset) {
        // The fold uses the count currently set, so setCount has to come first; while the count is
        // 0, every position becomes 0.
        this.position = LoopViewPager.toRealPosition(position, count);
        this.offset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count <= 0) {
            return;
        }
        float radius = getHeight() / 4f;
        if (radius <= 0) {
            return;
        }
        float gap = radius * 4;
        // With width 200 and height 20, the radius is 5 and the gap 20, so three dots give startX
        // = (200 - 40) / 2 = 80 and dots at 80, 100 and 120.
        float startX = (getWidth() - gap * (count - 1)) / 2f;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + gap * i, cy, radius, normalPaint);
        }
        float x = startX + gap * (position + offset);
        // With three dots, position 2 and offset 0.5, x = 80 + 20 * (2 * 0.5) = 100, halfway back,
        // and as the offset nears 1 the dot nears 80.
        if (position == count - 1 && offset > 0) {
            // 最后一页往后滑时回到第一点
            x = startX + gap * (position * (1 - offset));
        }
        canvas.drawCircle(x, cy, radius, selectPaint);
    }
}
