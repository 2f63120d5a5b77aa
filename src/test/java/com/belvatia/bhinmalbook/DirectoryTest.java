package com.belvatia.bhinmalbook;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.utils.Global;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the directory screens' tests: the shared selection starts empty, the app may write
 * the phone's contacts (login asks for that), fragments sit in a plain framework activity
 * (HomeActivity comes with another issue), rows are read as shown.
 */
public abstract class DirectoryTest extends AppTest {

    @Before
    public void emptySelectionAndPhoneContacts() {
        Global.getSelectedContactList().clear();
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
    }

    static Activity host(Fragment fragment) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Starts the screen an intent names, as the system would. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps the lvdata row showing this name once the list has loaded; returns what it started. */
    static Intent tap(Activity screen, String name) {
        final ListView list = screen.findViewById(R.id.lvdata);
        waitFor(() -> list.getCount() > 0);
        row(list, names(list).indexOf(name)).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    /** The data1 values (name, number, e-mail) of the rows written to the phone's contacts. */
    static List<String> savedToPhone() {
        List<String> values = new ArrayList<>();
        for (ContentValues row : PhoneContactsProvider.dataRows) {
            values.add(row.getAsString(ContactsContract.Data.DATA1));
        }
        return values;
    }

    /** The message of the latest alert (Global.showAlertDialog), or null. */
    static String alert() {
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A ListView row as its adapter builds it (the adapters set their click listeners there). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** A laid-out RecyclerView row; the list is laid out tall enough to hold every row. */
    static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + 480, list.getTop() + 4000);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        list.requestLayout();
        return row;
    }

    /** The tvname texts a list shows. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tvname)).getText().toString());
        }
        return names;
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.tvname)).getText().toString());
        }
        return names;
    }
}
