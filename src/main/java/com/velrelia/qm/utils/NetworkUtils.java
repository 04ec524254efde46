/*
 * Checks connectivity and offers the user a way to restore it. isOpenNetwork is true only when an
 * active network exists and is connected. showIntentToOpenNetwork shows a dialog whose positive
 * button opens the system wireless settings and whose negative button just closes it.
 */
package com.velrelia.qm.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtils {

    /**
     * 网络是否可用
     */
    public static boolean isOpenNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is null when no network is up, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 提示打开网络设置
     */
    public static void showIntentToOpenNetwork(final Context context) {
        new AlertDialog.Builder(context).setTitle("没有可用的网络").setMessage("是否对网络进行设置？")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    }
                }).setNegativeButton("取消", null).show();
    }
}
