/*
 * Logs a registered number in end to end. LoginActivityTest's helpers submit the number, and the
 * code is read from what the server printed to System.out. VerifyOTPActivity is then given an
 * empty code, a wrong code and the right code, in that order. The test checks each alert message,
 * that IS_LOGIN stays false until the right code is given, and that success opens HomeActivity,
 * finishes the screen and stores the user as PREF_USER.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VerifyOTPActivityTest extends AppTest {

    /**
     * Reads the message of the latest alert dialog. Callers wait until a dialog exists, since
     * there is none to read before that.
     */
    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void theCodeTheServerSentLogsInAWrongOneIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS");
        // The server sends the code by SMS in production; the replacement prints it on its console.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped only around the login call so its printed code can be caught. The
        // finally block restores the console even if logIn throws.
        System.setOut(new PrintStream(printed, true));
        Intent toOtp;
        try {
            toOtp = LoginActivityTest.next(LoginActivityTest.logIn("9876500023"));
        } finally {
            System.setOut(console);
        }
        Matcher sms = Pattern.compile("OTP for 9876500023: (\\d+)").matcher(printed.toString());
        assertTrue(sms.find());

        final VerifyOTPActivity activity = Robolectric.buildActivity(VerifyOTPActivity.class, toOtp).setup().get();
        // The prompt must end with the number the code was sent to.
        assertTrue(((TextView) activity.findViewById(R.id.tvmessage)).getText().toString().endsWith("9876500023"));
        EditText edotp = (EditText) activity.findViewById(R.id.edotp);

        activity.findViewById(R.id.btnverify).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(R.string.txt_enter_otp), message());

        // Picks a code sure to differ from the real one: 1001 when the real code is 1000,
        // otherwise 1000.
        edotp.setText(sms.group(1).equals("1000") ? "1001" : "1000");
        activity.findViewById(R.id.btnverify).performClick();
        waitFor(() -> message().equals("The OTP you entered is incorrect"));
        // A wrong code must not mark the user as logged in.
        assertFalse(BhinmalBookApplication.sharedPref.getBoolean("IS_LOGIN", false));

        edotp.setText(sms.group(1));
        activity.findViewById(R.id.btnverify).performClick();
        // peek leaves the intent in place, so the next line can still take it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(BhinmalBookApplication.sharedPref.getBoolean("IS_LOGIN", false));
        assertTrue(Global.getPreference("PREF_USER", "").contains("\"name\":\"Rahul\""));
    }
}
