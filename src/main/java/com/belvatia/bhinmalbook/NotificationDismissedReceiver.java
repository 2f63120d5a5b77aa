/*
 * Receives a broadcast, reads the int extra "com.bhinmal.notificationId" from its intent and
 * writes a debug log line tagged "Notification".
 */
package com.belvatia.bhinmalbook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Class that handles dismissal of Android Notifications
 */
public class NotificationDismissedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle extras = intent.getExtras();
        extras.getInt("com.bhinmal.notificationId");


        Log.d("Notification","Cancelled");
    }
}
