/*
 * Turns a gallery Uri into a file path. A file Uri, or one with no scheme, gives its path
 * directly, and anything else queries the content resolver for the media data column.
 */
package com.melnefen.oto.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 根据相册返回的 Uri 获取图片的绝对路径
 */
public class FileUtil {

    public FileUtil() {
    }

    /**
     * @return 文件路径; 无法取得时返回 null
     */
    public String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // file:// 直接取路径
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // content:// 查询媒体库的 _data 列
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws when the provider has no data column. The catch
                // turns that, or a failed query, into null.
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
