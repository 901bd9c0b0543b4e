/*
 * A Spinner that also stores a list of strings and reads its current selection back as text.
 */
package com.galrotix.cn.TieJian.my.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import java.util.ArrayList;

/**
 * 下拉选择框: holds the list of choices; getText() gives the chosen entry, or null when none is chosen.
 */
public class CustomerSpinner extends Spinner {

    private ArrayList<String> list;

    public CustomerSpinner(Context context) {
        super(context);
    }

    public CustomerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setList(ArrayList<String> list) {
        this.list = list;
    }

    /**
     * 当前选中的条目
     */
    public String getText() {
        // getSelectedItem is null when the adapter is empty or nothing is selected, so null is
        // returned instead of calling toString on it.
        Object item = getSelectedItem();
        return item == null ? null : item.toString();
    }
}
