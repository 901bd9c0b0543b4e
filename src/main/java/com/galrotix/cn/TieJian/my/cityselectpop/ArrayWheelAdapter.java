/*
 * Shows an array's elements on a wheel, using text elements directly and toString() for anything
 * else. The array is stored, not copied, and its length is the item count.
 */
package com.galrotix.cn.TieJian.my.cityselectpop;

import android.content.Context;

/**
 * 数组滚轮适配器
 *
 * @param <T> 元素类型, 显示其 toString()
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
