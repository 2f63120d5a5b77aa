/*
 * Keeps process-wide state in static fields. There is at most one progress dialog at a time, plus
 * a list of ticked contacts that outlives each screen and holds each contacts_id once. The
 * preference helpers read and write BhinmalBookApplication.sharedPref, so they need it set first.
 * Alerts are posted to the main looper, so callers on network threads can raise them.
 */
package com.belvatia.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.belvatia.bhinmalbook.BhinmalBookApplication;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.ContactsObject;

import java.util.ArrayList;

/**
 * Shared helpers: the progress dialog, alerts, stored preferences and the contacts ticked across
 * all search screens.
 */
public class Global {
    /**
     * Holds the only dialog reference. Showing a new one first dismisses the old, so a dialog is
     * never left without a reference.
     */
    private static ProgressDialog progressDialog;
    private static final ArrayList<ContactsObject> selectedContacts = new ArrayList<>();

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        try {
            // The dialog is indeterminate and not cancelable, so only dismissProgressDialog closes
            // it. If the window cannot be shown, for example for a finished activity, no dialog is
            // recorded.
            progressDialog = ProgressDialog.show(context, null, context.getString(R.string.txt_please_wait), true, false);
        } catch (RuntimeException e) {
            progressDialog = null;
        }
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            try {
                // Dismissing after the owning activity has gone can throw. That is ignored, and
                // the field is cleared either way.
                progressDialog.dismiss();
            } catch (RuntimeException ignored) {
            }
            progressDialog = null;
        }
    }

    /**
     * Shows a message with an OK button. A caller that is not an activity (or one that is about to
     * finish) gets a toast instead, which needs no window.
     */
    public static void showAlertDialog(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (context instanceof android.app.Activity && !((android.app.Activity) context).isFinishing()) {
                    new AlertDialog.Builder(context)
                            .setTitle(R.string.app_name)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                } else {
                    android.widget.Toast.makeText(context.getApplicationContext(), message, android.widget.Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static void noInternetConnectionDialog(Context context) {
        showAlertDialog(context, context.getString(R.string.txt_no_internet));
    }

    public static String getPreference(String key, String def) {
        return BhinmalBookApplication.sharedPref.getString(key, def);
    }

    public static void storePreference(String key, String value) {
        // apply writes to disk in the background, but getPreference sees the new value at once.
        BhinmalBookApplication.sharedPref.edit().putString(key, value).apply();
    }

    public static void storePreference(String key, boolean value) {
        BhinmalBookApplication.sharedPref.edit().putBoolean(key, value).apply();
    }

    /** Drops the trailing comma of a list built as "3,7,". */
    public static String getCleanString(String value) {
        if (value != null && value.endsWith(",")) {
            // Removes one trailing comma only: "3,7," becomes "3,7" and "3,7,," becomes "3,7,".
            // Null is returned as is.
            return value.substring(0, value.length() - 1);
        }
        return value;
    }

    public static ArrayList<ContactsObject> getSelectedContactList() {
        // Returns the live list itself, so changes made by a caller change the shared selection.
        return selectedContacts;
    }

    /** Results are parsed anew on every page, so contacts are matched on contacts_id. */
    public static boolean CheckContactExist(ContactsObject contact) {
        return indexOf(contact) >= 0;
    }

    public static void addContactInList(ContactsObject contact) {
        // Ticking the same contact twice, even as a freshly parsed object, leaves one entry.
        if (!CheckContactExist(contact)) {
            selectedContacts.add(contact);
        }
    }

    public static void removeContactInList(ContactsObject contact) {
        int index = indexOf(contact);
        if (index >= 0) {
            selectedContacts.remove(index);
        }
    }

    private static int indexOf(ContactsObject contact) {
        for (int i = 0; i < selectedContacts.size(); i++) {
            // A linear scan that returns the first entry with the same contacts_id, or -1 when
            // none matches.
            if (selectedContacts.get(i).contacts_id.equals(contact.contacts_id)) {
                return i;
            }
        }
        return -1;
    }
}
