/*
 * Stateless static helpers for display text: blank checks, two-decimal money, zero padding,
 * masking, SKU spec formatting and time conversion. getTime and friendly_time share the private
 * parse, which reads a digit string of ten or more characters as epoch milliseconds or else tries
 * three date patterns in turn.
 */
package com.galrotix.cn.TieJian.classify.utils;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 字符串工具：判空、金额、规格、打码、时间。
 */
public class StringTool {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, so "   " is treated like null.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 金额保留两位小数
     */
    public static String convert(double value) {
        // Locale.US forces a dot as the separator; 3.456 becomes "3.46" and 2 becomes "2.00".
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 个位数前补 0："5" → "05"
     */
    public static String oneToTwo(String str) {
        // Only one-character text changes; "12", null and "" come back untouched.
        if (str != null && str.length() == 1) {
            return "0" + str;
        }
        return str;
    }

    /**
     * 中间打码：保留首尾各一个字符，其余为 *（两个字符及以下为 "****"）
     */
    public static String midMosaicString(String str) {
        if (str == null || str.length() <= 2) {
            return "****";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(str.charAt(0));
        // Stars replace every character between the first and last; "abcdef" becomes "a****f".
        for (int i = 1; i < str.length() - 1; i++) {
            sb.append('*');
        }
        sb.append(str.charAt(str.length() - 1));
        return sb.toString();
    }

    /**
     * SKU 规格显示："颜色:红色;尺码:XL" 或 {"颜色":"红色","尺码":"XL"} → "颜色：红色  尺码：XL"
     */
    public static String getPropertyString(String property) {
        if (isEmpty(property)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        String trimmed = property.trim();
        // A leading brace selects JSON parsing; entries are joined with two spaces, and optString
        // turns a missing or null value into text.
        if (trimmed.startsWith("{")) {
            try {
                JSONObject object = new JSONObject(trimmed);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (sb.length() > 0) {
                        sb.append("  ");
                    }
                    sb.append(key).append("：").append(object.optString(key));
                }
                return sb.toString();
            } catch (Exception e) {
                // Malformed JSON falls back to the untouched input, not the trimmed text.
                return property;
            }
        }
        // Splits on ASCII or full-width semicolons and commas, drops blank pieces and turns ASCII
        // colons full-width; "a:1;;b:2" gives "a：1  b：2".
        for (String part : trimmed.split("[;,，；]")) {
            if (part.trim().length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(part.trim().replace(":", "："));
        }
        return sb.toString();
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" → 毫秒数文本（已是数字则原样返回）
     */
    public static String getTime(String time) {
        if (isEmpty(time)) {
            // Blank input yields the current time instead of an error.
            return String.valueOf(System.currentTimeMillis());
        }
        // Any all-digit text is returned unchanged, even if shorter than the ten digits parse
        // would require.
        if (time.matches("\\d+")) {
            return time;
        }
        Date date = parse(time);
        // Text that matches no pattern also falls back to the current time.
        return String.valueOf(date == null ? System.currentTimeMillis() : date.getTime());
    }

    /**
     * 友好的时间显示：刚刚 / N分钟前 / N小时前 / 昨天 / N天前 / 日期
     */
    public static String friendly_time(String time) {
        Date date = parse(time);
        if (date == null) {
            // Unparseable text is shown as it came, and null becomes an empty string.
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        long minute = diff / 60000;
        // A time in the future skips the relative wording and shows only the date.
        if (diff < 0) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
        }
        if (minute < 1) {
            return "刚刚";
        }
        if (minute < 60) {
            return minute + "分钟前";
        }
        long hour = minute / 60;
        if (hour < 24) {
            return hour + "小时前";
        }
        long day = hour / 24;
        // day counts whole 24-hour spans, so both 36 and 47 hours ago give 1 and the yesterday
        // text; up to 10 days reads as days ago, later as a date.
        if (day == 1) {
            return "昨天";
        }
        if (day <= 10) {
            return day + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    private static Date parse(String time) {
        if (isEmpty(time)) {
            return null;
        }
        // Ten or more digits are taken as milliseconds without scaling, so a value in seconds is
        // not converted.
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // SimpleDateFormat.parse accepts a matching prefix and ignores trailing text, so
                // the longest pattern is tried first; date-only text fails the first two patterns
                // and matches the third.
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time.trim());
            } catch (ParseException e) {
                // 下一个格式
            }
        }
        return null;
    }
}
