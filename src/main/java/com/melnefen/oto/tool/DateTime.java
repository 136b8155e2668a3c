/*
 * Turns a millisecond timestamp string into "yyyy-MM-dd HH:mm" text. Null, blank and non-numeric
 * input all return "" instead of throwing.
 */
package com.melnefen.oto.tool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具: 服务器返回的时间戳(毫秒, 字符串)转为显示用的日期
 */
public class DateTime {

    public DateTime() {
    }

    /**
     * @param timeStamp 毫秒时间戳, 如 "1500000000000"
     * @return "yyyy-MM-dd HH:mm"; 为空或不是数字时返回 ""
     */
    public static String getStrTime(String timeStamp) {
        if (timeStamp == null) {
            return "";
        }
        String str = timeStamp.trim();
        if (str.length() == 0) {
            return "";
        }
        long time;
        try {
            time = Long.parseLong(str);
        } catch (NumberFormatException e) {
            return "";
        }
        // Locale.CHINA sets only the formatting symbols. The time zone is the device default, so
        // the same timestamp can show different hours on different devices.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date(time));
    }
}
