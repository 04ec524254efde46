/*
 * Formats the current time, optionally shifted by hours, in three fixed patterns, and converts
 * 24-hour clock hours to 12-hour ones.
 */
package com.velrelia.qm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    /**
     * 当前时间加上h小时，格式 yyyy-MM-dd HH:mm
     */
    public static String getAddHourDate(int h) {
        Calendar c = Calendar.getInstance();
        // Adding to HOUR_OF_DAY carries into the date: 23:30 plus 2 gives 01:30 of the next day.
        c.add(Calendar.HOUR_OF_DAY, h);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(c.getTime());
    }

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurrentTimeFormat2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 当前时间，格式 yyyy年MM月dd日 HH:mm
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date());
    }

    /**
     * 24小时制的小时转为12小时制
     */
    public static int TwentyFourTo12(int hour, int half) {
        // With half 12: 15 gives 3, 0 gives 12, while 12 and 9 stay as they are.
        return hour > half ? hour - half : hour == 0 ? half : hour;
    }
}
