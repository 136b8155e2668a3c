/*
 * Reports whether the active network is a connected Wi-Fi network. A null context, a missing
 * ConnectivityManager or any exception returns false.
 */
package com.melnefen.oto.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetTool {

    public NetTool() {
    }

    /**
     * 是否连接 WIFI
     */
    public static boolean isWifiConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Both conditions must hold. A connected mobile network, or a Wi-Fi network that is
            // still connecting, returns false.
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
