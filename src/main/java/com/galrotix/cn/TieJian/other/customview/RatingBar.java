/*
 * Shows a row of five fixed-size star images whose on/off state follows one clamped count. setStar
 * repaints them, and once clicks are enabled with setmClickable a tap sets the count to that
 * star's score and then reports it to the listener. Taps are ignored by default.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 五星评分条：setStar 显示星数；setmClickable(true) 后点第 n 颗星评 n 分并回调 OnRatingChangeListener。
 */
public class RatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private boolean mClickable = false;
    private int starCount = 0;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        super(context);
        init();
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public interface OnRatingChangeListener {
        void onRatingChange(int RatingCount);
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Each star is a 28dp square, converted to pixels with the screen density, so it is 56px
        // at density 2.
        int size = (int) (28 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Captured per star so the click handler knows its own 1-based score: the first star
            // gives 1 and the fifth gives 5.
            final int score = i + 1;
            ImageView star = new ImageView(getContext());
            star.setContentDescription(score + "星");
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickable) {
                        setStar(score);
                        if (onRatingChangeListener != null) {
                            onRatingChangeListener.onRatingChange(score);
                        }
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
        // Must run after all five children are added, because setStar casts getChildAt(i) for each
        // of them.
        setStar(0);
    }

    public void setmClickable(boolean clickable) {
        mClickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    /** 显示的星数（向下取整，0~5） */
    public void setStar(float count) {
        // The float is truncated and then clamped: 3.7 shows 3 stars, -2 shows 0 and 9 shows 5. It
        // does not call the listener; only taps do.
        starCount = Math.max(0, Math.min(STAR_COUNT, (int) count));
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < starCount
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
