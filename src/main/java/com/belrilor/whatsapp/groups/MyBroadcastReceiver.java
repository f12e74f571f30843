/*
 * Reacts to a connectivity broadcast by reading the status text from NetworkUtil and switching the
 * UI between connected and offline states through static calls on MainActivity and RecentFragment.
 */
package com.belrilor.whatsapp.groups;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = NetworkUtil.getConnectivityStatusString(context);

        // matches() must match the whole status string, so these names have to hold
        // NetworkUtil's text exactly. Any other status leaves the UI unchanged.
        if (status.matches(AppConstants.TYPE_WIFI)) {
            // Wi-Fi and mobile take the same steps: ads shown, offline notice hidden, the
            // fragment's list restored.
            MainActivity.AdViewVisibility(View.VISIBLE);
            MainActivity.showNoWifi(false);
            Log.d("wifi State", status);
            RecentFragment.showItemView();
        }

        if (status.matches(AppConstants.TYPE_MOBILE)) {
            MainActivity.AdViewVisibility(View.VISIBLE);
            MainActivity.showNoWifi(false);
            Log.d("wifi State", status);
            RecentFragment.showItemView();
        }

        // Offline only hides ads and shows MainActivity's notice; the fragment's list is left as
        // it is.
        if (status.matches(AppConstants.TYPE_NOT_CONNECTED)) {
            MainActivity.AdViewVisibility(View.GONE);

            MainActivity.showNoWifi(true);

            Log.d("wifi State", status);

        }

    }
}
