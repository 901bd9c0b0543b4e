/*
 * Turns wheel items into centered, single-line TextViews with a fixed color and size. Subclasses
 * supply only the item count and the text for each index.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 文字滚轮适配器: 每一项是一个居中的 TextView.
 */
public abstract class AbstractWheelTextAdapter extends AbstractWheelAdapter {

    public static final int DEFAULT_TEXT_COLOR = 0xFF333333;
    public static final int DEFAULT_TEXT_SIZE = 16;

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** 第 index 项的文字 */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // An out-of-range index returns null instead of throwing, so a caller passing such an
        // index must check the result before using the view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A recycled TextView is reused as it is; any other view, or null, is replaced by a fresh
        // one, and null text shows as empty.
        TextView view = convertView instanceof TextView ? (TextView) convertView : newTextView();
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return convertView != null ? convertView : newTextView();
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(DEFAULT_TEXT_COLOR);
        view.setTextSize(DEFAULT_TEXT_SIZE);
        view.setSingleLine(true);
        return view;
    }
}
