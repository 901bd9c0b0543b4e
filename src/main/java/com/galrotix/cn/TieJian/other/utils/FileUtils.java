/*
 * Encodes Bitmaps as full-quality JPEG, either into a file in a cache directory or into a Base64
 * string, and extracts file extensions. The methods share no state.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具: 保存图片、图片转Base64
 */
public class FileUtils {

    /**
     * 把图片保存到应用的缓存目录, 返回文件路径
     */
    public static String saveFile(Context context, String fileName, Bitmap bitmap) {
        // Uses the external cache dir first and falls back to the internal one when
        // getExternalCacheDir returns null.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // A file with the same name is overwritten, and the path is returned even if writing
        // failed, since the IOException is only printed.
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file.getAbsolutePath();
    }

    /**
     * 图片转成Base64字符串(JPEG)
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // NO_WRAP produces a single line with no line breaks inserted.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 文件扩展名(不带点), 没有扩展名时返回原名
     */
    public static String getExtensionName(String filename) {
        if (filename != null && filename.length() > 0) {
            int dot = filename.lastIndexOf('.');
            // The dot must come before the last character. "a.jpg" gives "jpg", while "a." and
            // "noext" come back unchanged. Null and empty input are also returned as they are.
            if (dot > -1 && dot < filename.length() - 1) {
                return filename.substring(dot + 1);
            }
        }
        return filename;
    }
}
