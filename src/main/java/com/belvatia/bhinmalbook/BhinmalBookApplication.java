/*
 * Creates process-wide objects once in onCreate and exposes them as statics for other classes: the
 * application instance, a DeviceInfo built from it, and the default SharedPreferences. It also
 * forwards a connectivity listener into ConnectivityReceiver's static field.
 */
package com.belvatia.bhinmalbook;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belvatia.models.DeviceInfo;

public class BhinmalBookApplication extends Application {
    public static final String TAG = "BhinmalBookApplication";
    private static BhinmalBookApplication mInstance;
    public static DeviceInfo deviceInfo;
    public static SharedPreferences sharedPref;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        deviceInfo = new DeviceInfo(this);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
    }
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Log.d("","Out of memory");
    }


    public static synchronized BhinmalBookApplication getInstance() {
        return mInstance;
    }
    /**
     * The static field holds one listener at a time, so each call replaces the previous one.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
