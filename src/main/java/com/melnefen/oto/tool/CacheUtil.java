/*
 * Reports and clears the app's internal and external cache directories together. The size comes
 * from a recursive walk that adds up file lengths. Clearing deletes everything under both
 * directories but keeps the directories themselves. A null external cache directory counts as 0
 * bytes and is skipped when clearing.
 */
package com.melnefen.oto.tool;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存工具: 统计和清理应用缓存(内部缓存目录 + 外部缓存目录, 图片缓存也在这里)
 */
public class CacheUtil {

    /**
     * 获取缓存总大小, 例如 0K, 12.50KB, 3.20MB
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        // Worked examples: 512 bytes is under 1 KB and returns "0K", 1536 bytes is 1.5 KB and
        // gives "1.50KB", and 3355443 bytes is 3276.8 KB, which gives "3.20MB".
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return "0K";
        }
        DecimalFormat format = new DecimalFormat("0.00");
        if (kiloByte < 1024) {
            return format.format(kiloByte) + "KB";
        }
        return format.format(kiloByte / 1024) + "MB";
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    // 删除目录下的所有文件, 保留目录本身
    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        // Children are emptied before they are deleted, because a directory can only be removed
        // once it is empty. Each delete result is ignored.
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    // 计算目录大小
    private static long getFolderSize(File file) {
        if (file == null || !file.isDirectory()) {
            // A plain file contributes its length, while a null entry contributes 0. A directory
            // that cannot be listed also counts as 0.
            return file == null ? 0 : file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }
}
