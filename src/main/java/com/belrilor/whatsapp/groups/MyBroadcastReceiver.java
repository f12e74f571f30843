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

        // matches() must match the whole status string, so these literals have to equal
        // NetworkUtil's text exactly. Any other status leaves the UI unchanged.
        if (status.matches("Wifi enabled")) {
            MainActivity.AdViewVisibility(View.VISIBLE);
            MainActivity.showNoWifi(false);
            Log.d("wifi State", status);
            RecentFragment.showItemView();
        }

        if (status.matches("Mobile data enabled")) {
            MainActivity.AdViewVisibility(View.VISIBLE);
            MainActivity.showNoWifi(false);
            Log.d("wifi State", status);
            RecentFragment.showItemView();
        }

        // Offline changes only the activity's banner and ad. The recent list and any warning
        // already shown are left in place.
        if (status.matches("Not connected to Internet")) {
            MainActivity.AdViewVisibility(View.GONE);

            MainActivity.showNoWifi(true);

            Log.d("wifi State", status);

        }

    }
}
