/*
 * Builds a Spannable copy of a text in which every non-overlapping occurrence of a keyword is
 * colored with HIGHLIGHT_COLOR.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 文字工具: 把一段文字里出现的关键字标成高亮色
 */
public class TextUtilTools {

    private static final int HIGHLIGHT_COLOR = Color.parseColor("#E62E2E");

    /**
     * @param text   整段文字
     * @param target 要高亮的关键字（每一处都标出）
     */
    public static SpannableStringBuilder highlight(String text, String target) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Null text gives an empty builder. An empty target is rejected because indexOf would
        // match at the same index forever and the loop would never advance.
        if (text == null || target == null || target.isEmpty()) {
            return builder;
        }
        int start = text.indexOf(target);
        while (start >= 0) {
            builder.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, start + target.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Searching from the end of the last match skips overlaps: in "aaa" with target "aa",
            // only characters 0-2 are marked.
            start = text.indexOf(target, start + target.length());
        }
        return builder;
    }
}
