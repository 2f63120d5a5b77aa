/*
 * Drives the login screen under Robolectric against the test server: a stored login that skips the
 * form, the four server answers for a number, the refusal of unticked terms or an empty number, a
 * server that never answers, and the exit dialog. logIn fills the form as a user would, and next
 * waits for the activity start that follows and consumes it; PushTest reuses both. Activity starts
 * are read from each activity's shadow, and dialogs and toasts from Robolectric's latest-dialog
 * and latest-toast records, so some checks wait for a changed message rather than for any dialog.
 */
package com.belvatia.bhinmalbook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.apifunctions.Api;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.utils.Global;
import com.squareup.okhttp.Request;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Runs before each test, so the application holds WRITE_CONTACTS; PhoneContactsProvider throws
     * a SecurityException on inserts made without it.
     */
    @Before
    public void contactsPermissionGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS");
    }

    /** Ticks the terms, types the number and taps login, as the user does; returns the screen. */
    static LoginActivity logIn(String number) {
        // setup() takes the activity through create, start and resume, so its views exist and its
        // click listeners are attached before the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) activity.findViewById(R.id.cbcondition)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edusername)).setText(number);
        // The click only starts the check and the outcome arrives later, so callers wait for its
        // effect rather than reading it at once.
        activity.findViewById(R.id.iblogin).performClick();
        return activity;
    }

    /**
     * Waiting with peekNextStartedActivity leaves the recorded start in place, so the condition
     * can be tested again; getNextStartedActivity then removes it, and a second call on the same
     * activity sees only later starts.
     */
    static Intent next(final LoginActivity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aStoredLoginOpensHomeAtOnceOtherwiseTheLoginScreenShows() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(first.findViewById(R.id.edusername));
        // With nothing stored, launching the screen starts no other activity.
        assertNull(shadowOf(first).getNextStartedActivity());

        Global.storePreference("PREF_USER", "{\"contacts_id\":\"1\",\"name\":\"Ramesh\",\"surname\":\"Shah\"}");
        Global.storePreference("IS_LOGIN", true);
        // Both preferences are set here; the block below shows that IS_LOGIN being true is what
        // makes the stored user count.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // Besides starting home, the login screen finishes itself, so back does not return to it.
        assertTrue(again.isFinishing());

        // After logout (IS_LOGIN false) the stored user alone does not log in.
        Global.storePreference("IS_LOGIN", false);
        LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(shadowOf(afterLogout).getNextStartedActivity());
        assertFalse(afterLogout.isFinishing());
    }

    /**
     * Each number stands for one case the test server answers differently; the order of the cases
     * does not matter, because each logIn builds a new activity.
     */
    @Test
    public void eachNumberGoesWhereTheServerSays() {
        // A member who has not verified the number: the OTP screen, with the number.
        Intent otp = next(logIn("9876500012"));
        assertEquals(VerifyOTPActivity.class.getName(), otp.getComponent().getClassName());
        assertEquals("9876500012", otp.getStringExtra("phone_number"));

        // A number nobody registered: the screen that explains and offers registration.
        Intent unknown = next(logIn("9000000000"));
        assertEquals(WhyNotLoginActivity.class.getName(), unknown.getComponent().getClassName());

        // A family under review: the server's message, and no screen.
        final LoginActivity review = logIn("9876500041");
        // No activity is started in this case, so the test waits on a toast instead of calling
        // next.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("under review"));
        assertNull(shadowOf(review).getNextStartedActivity());

        // A verified member: stored and logged in, then home.
        LoginActivity activity = logIn("9876500001");
        assertEquals(HomeActivity.class.getName(), next(activity).getComponent().getClassName());
        // Login stores IS_LOGIN and PREF_USER, the two values the stored-login path in the first
        // test reads.
        assertTrue(BhinmalBookApplication.sharedPref.getBoolean("IS_LOGIN", false));
        assertTrue(Global.getPreference("PREF_USER", "").contains("\"contacts_id\":\"1\""));
    }

    @Test
    public void untickedTermsAndAnEmptyNumberAreRefused() {
        // The terms box is left unticked, so the alert must come from the terms check even though
        // a number is filled in.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edusername)).setText("9876500001");
        activity.findViewById(R.id.iblogin).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.txt_accept_conditions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        final LoginActivity empty = logIn("");
        // The alert from the first activity is still the latest one, so waiting for any alert
        // would pass at once; the wait is for the message to become the empty-number one.
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .equals(empty.getString(R.string.txt_fill_all_details)));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void aServerThatNeverAnswersEndsInTheErrorWithinSeconds() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The connection is taken (by the socket's backlog) but no answer ever comes.
        try (ServerSocket silent = new ServerSocket(0)) {
            new ApiClient(activity).executeRequest(Api.checkNumber,
                    new Request.Builder().url("http://127.0.0.1:" + silent.getLocalPort() + "/" + Api.checkNumber).build());
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 seconds, idling the main looper each time so the error callback
            // posted from the network thread runs and shows its alert.
            while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(100);
            }
        }
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.txt_some_thing_wrong),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theExitButtonAsksFirst() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.imageButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.txt_exit_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // "No" keeps the app; "Yes" ends the process (System.exit), which a test JVM cannot survive.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button click hands the dismiss to the dialog's handler, so the looper must run
        // before isShowing turns false.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
