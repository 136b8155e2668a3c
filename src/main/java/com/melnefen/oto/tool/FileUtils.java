/*
 * Creates the File object for a new camera photo in the public Pictures directory. It creates the
 * directory if needed but not the file, which the camera writes.
 */
package com.melnefen.oto.tool;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照用的图片文件
 */
public class FileUtils {

    /**
     * 在外部存储的图片目录下创建一个以时间命名的 jpg 文件(只建目录, 图片由相机写入)
     */
    public static File createImageFile() {
        // The name carries milliseconds, for example IMG_yyyyMMdd_HHmmss_SSS.jpg, so names differ
        // unless two calls land in the same millisecond.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.CHINA).format(new Date());
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + timeStamp + ".jpg");
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }
}
