/*
 * Removes duplicate list elements while keeping their first-seen order.
 */
package com.galrotix.cn.TieJian.other.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 集合工具
 */
public class ListUtils {

    /**
     * 去掉重复元素，保持原来的顺序
     */
    public static <T> List<T> filterRepeatingElement(List<T> list) {
        if (list == null) {
            return null;
        }
        // LinkedHashSet keeps the first occurrence of each element by equals/hashCode: [a,b,a,c]
        // gives [a,b,c]. The result is always a new list.
        return new ArrayList<T>(new LinkedHashSet<T>(list));
    }
}
