/*
 * Overrides both setCurrentItem forms so that the requested index is first folded into the
 * adapter's range by toRealPosition and only then handed to ViewPager. NavAnimView uses the same
 * static helper to place its dots.
 */
package com.galrotix.cn.TieJian.other.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 可循环的ViewPager：setCurrentItem 传入超出页数的位置时回到对应的真实页（取模），
 * 轮播广告只需不断加一即可循环播放。
 */
public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 把任意位置换算成 0..count-1 的真实位置
     */
    public static int toRealPosition(int position, int count) {
        // A zero or negative count maps every position to 0, which avoids dividing by zero.
        if (count <= 0) {
            return 0;
        }
        // With a count of 5, 7 maps to 2, and -1 gives -1 % 5 = -1, which the next step turns into
        // 4.
        int real = position % count;
        if (real < 0) {
            real += count;
        }
        return real;
    }

    private int wrap(int item) {
        if (getAdapter() == null) {
            // With no adapter set yet, the index passes through unchanged.
            return item;
        }
        return toRealPosition(item, getAdapter().getCount());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(wrap(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(wrap(item), smoothScroll);
    }
}
