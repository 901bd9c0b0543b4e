/*
 * Measures and empties the app's cache directories, and wipes its SharedPreferences files.
 * getTotalCacheSize and clearAllCache both cover the internal cache dir, and the external one only
 * when external storage is mounted. Both walk the directories through the recursive helpers
 * getFolderSize and deleteDir. cleanSharedPreference clears each preferences store in memory
 * before deleting its file.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存的计算与清除
 */
public class DataCleanUtils {

    /**
     * 缓存大小(内部与外部缓存目录), 单位KB, 纯数字字符串(调用方用Float.parseFloat)
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        // Bytes become KB with two decimals, rounded half-up: 1536 bytes is 1.5 KB and is returned
        // as "1.50". toPlainString never uses exponent notation.
        return new BigDecimal(cacheSize / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 清除内部与外部缓存目录
     */
    public static void clearAllCache(Context context) {
        // Passing false keeps the cache directories themselves and removes only what is inside
        // them.
        deleteDir(context.getCacheDir(), false);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir(), false);
        }
    }

    /**
     * 清除本应用所有的SharedPreference(/data/data/包名/shared_prefs)
     */
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.endsWith(".xml")) {
                // 先清空内存中的数据, 否则下一次写入会把旧值写回文件
                SharedPreferences sp = context.getSharedPreferences(name.substring(0, name.length() - 4), Context.MODE_PRIVATE);
                sp.edit().clear().commit();
            }
            // Runs for every entry in the directory, whether or not it ends in .xml, and the
            // result of delete is ignored.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        if (file == null || !file.exists()) {
            return 0;
        }
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, so that entry's own
        // length is counted instead.
        if (files == null) {
            return file.length();
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static boolean deleteDir(File dir, boolean self) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Stops at the first child that cannot be removed and returns false upward, so
                // later siblings are left in place.
                if (!deleteDir(child, true)) {
                    return false;
                }
            }
        }
        // With self false, success only means the children are gone; with self true, this entry is
        // deleted as well.
        return !self || dir.delete();
    }
}
