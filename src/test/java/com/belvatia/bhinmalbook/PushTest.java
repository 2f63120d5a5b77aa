/*
 * Feeds messaging and token events to the app's services under Robolectric and checks the results.
 * A message with a post id gets its own notification, whose tap opens home and then that post, and
 * whose dismissal is logged. A new token stores the device id and registers the device with the
 * test server. The first test logs in through LoginActivityTest's helpers, so home has a stored
 * user.
 */
package com.belvatia.bhinmalbook;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.belvatia.models.DeviceInfo;
import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void aMessageWithAPostIdShowsItsTextOpensThePostAndReportsItsDismissal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_CONTACTS");
        // The home intent from login is kept to compare with the one the notification opens.
        Intent toHome = LoginActivityTest.next(LoginActivityTest.logIn("9876500001"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent plain = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Committee meeting at 7 pm");
        // A message without an id is posted first, so a later check can show that the two
        // notifications open differently.
        Robolectric.buildService(MyFirebaseMessagingService.class, plain).create().startCommand(0, 1);
        Notification shownBefore = shadowOf(manager).getAllNotifications().get(0);
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT");
        message.putExtra("id", "105");
        message.putExtra("message", "Cooking workshop this Sunday");
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        // The post's notification is looked up by id 1, not by position.
        Notification notification = shadowOf(manager).getNotification(1);
        assertEquals("Cooking workshop this Sunday", notification.extras.getString(Notification.EXTRA_TEXT));
        // The plain notification shown before it still opens home without a post.
        assertFalse(shadowOf(shownBefore.contentIntent).getSavedIntent().hasExtra("id"));

        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        // The notification opens the same screen that login does.
        assertEquals(toHome.getComponent(), open.getComponent());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        // Opened with this intent, home goes straight on to the post's detail screen.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent post = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsFeedDetailActivity.class.getName(), post.getComponent().getClassName());
        // The title comes from the post the server holds under id 105, not from the message text.
        assertEquals("Mahila Mandal cooking workshop", ((NewsFeedObject) post.getSerializableExtra("object")).post_title);

        // Clears earlier logs, so only lines written after the dismissal are searched.
        ShadowLog.clear();
        // Sending the delete intent acts as the user swiping the notification away.
        notification.deleteIntent.send();
        waitFor(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Notification")) {
                if (item.msg.equals("Cancelled")) return true;
            }
            return false;
        });
    }

    @Test
    public void aNewTokenStoresTheDeviceIdAndRegistersTheDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The device id is set before DeviceInfo is built, so the value it reads is known.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        BhinmalBookApplication.deviceInfo = new DeviceInfo(app);

        final MyFirebaseInstanceIDService service = Robolectric.buildService(MyFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1).get();

        assertEquals("a1b2c3d4e5f60718", Global.getPreference("PREF_DEVICE_UID", ""));
        // status turns true once the registration call has answered; the assertion expects a
        // message starting with "Device" and prints the message when it does not.
        waitFor(() -> service.status);
        assertTrue(service.message, service.message.startsWith("Device"));
    }
}
