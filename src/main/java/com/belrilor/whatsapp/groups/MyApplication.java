/*
 * Holds app-wide static state: the activity last registered through setCurrentActivity, the
 * Application instance captured in onCreate, and three connectivity message strings loaded from
 * resources.
 */
package com.belrilor.whatsapp.groups;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    /**
     * Starts null, so getCurrentActivity returns null until some caller registers an activity.
     */
    private static Activity mCurrentActivity = null;
    public static String WIFI_NOT_ENABLE;
    public static String WIFI_Waite ;
    public static String WIFI_ENABLE;
    private static MyApplication anInstance;

    @Override
    public void onCreate() {

        super.onCreate();
        anInstance = this;

    }


    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    public static void setCurrentActivity(Activity mCurrentActivity) {
        MyApplication.mCurrentActivity = mCurrentActivity;
    }

    public static synchronized MyApplication getInstance() {
        return anInstance;
    }

    /**
     * Must run before the three WIFI strings are read; until then they are null.
     */
    public static void initResources(Context context) {
        WIFI_NOT_ENABLE = context.getResources().getString(R.string.wifi);
        WIFI_Waite = context.getResources().getString(R.string.wifiWaite);
        WIFI_ENABLE = context.getResources().getString(R.string.wifiEnable);
    }

}
