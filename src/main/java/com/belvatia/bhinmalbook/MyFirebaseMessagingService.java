/*
 * Turns each Firebase data message into a notification that opens HomeActivity in a fresh task. A
 * payload with an "id" key goes to sendNotification, which adds from_notification=1 and the id as
 * extras and always posts under notification ID 1. Any other payload goes to
 * sendNormalNotification, which posts under a random ID so that such notifications pile up instead
 * of replacing each other. Both use the same channel, created on API 26 and up with high
 * importance, the raw "notification" sound, big-text style and one group named after the app. Both
 * attach a delete intent from createOnDismissedIntent. A missing "message" key gives an empty
 * text.
 */
package com.belvatia.bhinmalbook;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private NotificationManager mNotificationManager;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        Map<String, String> data = remoteMessage.getData();
        // Every data key and value is printed to standard output.
        for (Map.Entry<String, String> entry : data.entrySet()) {
            System.out.println(entry.getKey() + "/" + entry.getValue());
        }

        // Defaults used when a key is absent, so the notification text can be empty but is never
        // null.
        String id = "";
        String message = "";
        if (data.containsKey("id")) {
            if (data.containsKey("id"))
                id = data.get("id");
            if (data.containsKey("message"))
                message = data.get("message");
            sendNotification(message, id);
        } else {
            if (data.containsKey("message"))
                message = data.get("message");
            sendNormalNotification(message);
        }

    }

    private void sendNotification(String msgtext, String id) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        intent = new Intent(this, HomeActivity.class);

        // CLEAR_TASK with NEW_TASK starts Home as a new task, dropping any activities of the app
        // that were open.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_notification", 1);
        intent.putExtra("id", id);

        // Extras are not part of PendingIntent matching, so this intent takes request code 1 (the
        // id it is posted under) and sendNormalNotification's takes 0: with FLAG_UPDATE_CURRENT,
        // the newest id then replaces only that of the one id-bearing notification.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The sound is addressed through the package's own raw resource named "notification".
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
        NotificationCompat.Builder mBuilder = null;
        // From API 26 a notification needs a channel. Creating one with an existing ID does not
        // change the importance the system already holds for it, so edits to importance here reach
        // only new installs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getApplication().getResources().
                                    getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setGroupSummary(false);

            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getApplication().getResources().
                                    getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setGroupSummary(false);
        }
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msgtext));
        mBuilder.setContentText(msgtext);
        mBuilder.setGroup(getApplication().getResources().getString(R.string.app_name));
        mBuilder.setSound(uri);
        mBuilder.setAutoCancel(true);
        // This later call overrides the setGroupSummary(false) in the builder chain, so the
        // notification is posted as a group summary.
        mBuilder.setGroupSummary(true);
        int NOTIFICATION_ID = 1;
        // The dismissal broadcast carries ID 1, the same ID used by notify below.
        mBuilder.setDeleteIntent(createOnDismissedIntent(MyFirebaseMessagingService.this,
                NOTIFICATION_ID));
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setContentIntent(contentIntent);
        // The fixed ID 1 means each new id-bearing message replaces the previous one instead of
        // adding another.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());

    }

    private void sendNormalNotification(String msgtext) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent;
        intent = new Intent(this, HomeActivity.class);

        // Here the ID is used only for the delete intent; notify below uses a random ID, so the
        // dismissal broadcast still reports 1.
        int NOTIFICATION_ID = 1;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);


        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/notification");
        NotificationCompat.Builder mBuilder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "my_channel_01";
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getApplication().getResources().
                                    getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setGroupSummary(false);


            CharSequence name = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            mBuilder =
                    new NotificationCompat.Builder(getApplicationContext())
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(getApplication().getResources().
                                    getString(R.string.app_name))
                            .setAutoCancel(true)
                            .setGroupSummary(false);
        }
        mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(msgtext));
        mBuilder.setContentText(msgtext);
        mBuilder.setGroup(getApplication().getResources().getString(R.string.app_name));
        mBuilder.setSound(uri);
        mBuilder.setAutoCancel(true);
        mBuilder.setGroupSummary(true);
        mBuilder.setDeleteIntent(createOnDismissedIntent(MyFirebaseMessagingService.this, NOTIFICATION_ID));
        mBuilder.setContentIntent(contentIntent);
        // A fresh random ID per message keeps earlier normal notifications on screen; two equal
        // draws would make one replace the other.
        Random r = new Random();
        int x = r.nextInt();
        mNotificationManager.notify(x, mBuilder.build());

    }

    /**
     * Builds the broadcast to NotificationDismissedReceiver that fires when a notification is
     * swiped away, with the ID in the extra "com.bhinmal.notificationId". The ID doubles as the
     * request code. With flags 0, a matching PendingIntent that already exists is returned
     * unchanged, and every call here passes 1, so both notification kinds share one.
     */
    private PendingIntent createOnDismissedIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, NotificationDismissedReceiver.class);
        intent.putExtra("com.bhinmal.notificationId", notificationId);

        PendingIntent pendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        notificationId, intent, 0);
        return pendingIntent;
    }
}
