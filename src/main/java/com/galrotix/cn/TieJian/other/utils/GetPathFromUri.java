/*
 * Turns a picked image's Uri into a filesystem path. File Uris and Uris without a scheme give
 * their path directly. Content Uris are queried through the ContentResolver for the MediaStore
 * DATA column. Any other scheme, an empty result or an exception yields null.
 */
package com.galrotix.cn.TieJian.other.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 由选图返回的Uri取得文件路径（file:// 直接取路径，content:// 查询 _data 列）。
 */
public class GetPathFromUri {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme, such as a bare path, is treated as a file path.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // getColumnIndex returns -1 when the provider does not expose the column, and
                    // then null is returned.
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (Exception e) {
                LogU.d("GetPathFromUri", "" + e);
            } finally {
                // This also runs after the return inside the try block, so the cursor is closed on
                // every path.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
