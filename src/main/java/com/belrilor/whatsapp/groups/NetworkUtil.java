/*
 * Maps the active network to AppConstants.TYPE_WIFI, TYPE_MOBILE or TYPE_NOT_CONNECTED.
 */
package com.belrilor.whatsapp.groups;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * One of the AppConstants.TYPE_* texts for the active network.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A connected network that is neither Wi-Fi nor mobile, such as Ethernet, falls through to
        // TYPE_NOT_CONNECTED. So do no active network and one that is not connected.
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return AppConstants.TYPE_WIFI;
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return AppConstants.TYPE_MOBILE;
        }
        return AppConstants.TYPE_NOT_CONNECTED;
    }
}
