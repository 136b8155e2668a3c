/*
 * Decodes an image file at reduced size. A bounds-only pass reads the dimensions, a sample size is
 * chosen from the requested width and height, and a second pass decodes the pixels. Bad paths,
 * undecodable files, exceptions and out-of-memory errors all return null.
 */
package com.melnefen.oto.tool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩: 按需要的宽高缩小后再解码, 防止内存溢出
 */
public class PictureUtil {

    /**
     * @return 缩小后的图片; 路径为空或无法解码时返回 null
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        if (filePath == null || filePath.length() == 0) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels. Sizes of 0 or less mean the file could not be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative requested size disables scaling and decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is used, so neither side shrinks far below its request. For
            // example, a 3000 by 2000 image requested at 480 by 800 gives a width ratio of
            // round(6.25) = 6 and a height ratio of round(2.5) = 3, so the sample size is 3.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // A ratio can round to 0 when one side is far smaller than requested, for example a height
        // of 100 against 1000. The clamp keeps the sample size at 1 or more.
        return inSampleSize < 1 ? 1 : inSampleSize;
    }
}
