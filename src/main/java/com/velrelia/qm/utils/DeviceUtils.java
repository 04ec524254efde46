/*
 * Converts sizes using the display density; adding 0.5 before truncation rounds, so 3 dp at
 * density 1.5 gives 5 px.
 */
package com.velrelia.qm.utils;

import android.content.Context;

public class DeviceUtils {

    /**
     * 屏幕高度（像素）
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
