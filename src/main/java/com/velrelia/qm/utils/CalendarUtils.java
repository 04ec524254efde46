/*
 * Returns today's day of the week from the default calendar.
 */
package com.velrelia.qm.utils;

import java.util.Calendar;

public class CalendarUtils {

    /**
     * 今天是一周的第几天：周日为1，周一为2……周六为7
     */
    public static int getDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
