package com.belvatia.bhinmalbook;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.customui.EditTextSpinner;
import com.belvatia.mediautils.MediaPickerActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the member-form tests share: typing, the forms' list pickers and alerts, the photo picked
 * through MediaPickerActivity, and reading the server back.
 */
public abstract class FamilyFormTest extends AppTest {
    /** A real picture to pick: the app's own placeholder art. */
    static final File PHOTO = new File("src/main/res/drawable/default_placeholder.png");

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Waits until the dropdown data has come in: the form's progress dialog is gone. */
    static void waitForDropdowns() {
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
    }

    /** Picks the entry with this label from an EditTextSpinner's list. */
    static void pick(Activity activity, int id, String label) {
        click(activity, id);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        int index = Arrays.asList(shadowOf(list).getItems()).indexOf(label);
        assertTrue(label + " is offered", index >= 0);
        shadowOf(list).clickOnItem(index);
    }

    /** The message of the alert shown after the given one (Global.showAlertDialog posts it), past any progress dialog. */
    static String nextAlert(final AlertDialog before) {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks and returns the message of the alert that answers it. */
    static String alertAfterClick(Activity activity, int id) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(activity, id);
        return nextAlert(before);
    }

    /** Taps the photo, lets MediaPickerActivity take PHOTO from the system picker and hands its result back. */
    static void pickPhoto(Activity form) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(form, R.id.ivprofilepic);
        ShadowActivity.IntentForResult toPicker = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(MediaPickerActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult chooser = shadowOf(picker).getNextStartedActivityForResult();
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(Intent.ACTION_GET_CONTENT.equals(getContent.getAction()) && "image/*".equals(getContent.getType()));
        Uri chosen = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        shadowOf(picker.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(Files.readAllBytes(PHOTO.toPath())));
        shadowOf(picker).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The form's photo shows the picked picture (Picasso's 100x100 crop, not the 96px placeholder).
     * Picasso batches its answers with a delay, so the clock is moved on while waiting.
     */
    static void waitForPhoto(Activity form) {
        final ImageView photo = (ImageView) form.findViewById(R.id.ivprofilepic);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return photo.getDrawable() != null && photo.getDrawable().getIntrinsicWidth() == 100;
        });
    }

    /** Starts the form the list asked for and waits for its dropdown data. */
    static Activity open(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        waitForDropdowns();
        return form;
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A form POST to the replacement server, answered as JSON. */
    static JsonObject post(String service, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.base.url") + service).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = c.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        return new JsonParser().parse(new String(read(c.getInputStream()), "UTF-8")).getAsJsonObject();
    }

    static byte[] get(String url) throws Exception {
        return read(new URL(url).openStream());
    }

    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
