/*
 * Records contact data rows: every insert first passes a WRITE_CONTACTS check, rows for the Data
 * table go into a shared list, and reads, deletes and updates do nothing.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands for the phone's contacts provider in tests: keeps the data rows written to it and, like
 * the phone's, refuses writes from an app without WRITE_CONTACTS.
 */
public class PhoneContactsProvider extends ContentProvider {
    /**
     * Static so the rows can be read without a provider instance; onCreate empties it for each new
     * provider.
     */
    static final List<ContentValues> dataRows = new ArrayList<>();
    /**
     * Grows by one on each insert, so the first insert returns an id of 1.
     */
    long lastId = 0;

    @Override
    public boolean onCreate() {
        dataRows.clear();
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: writing contacts requires " + Manifest.permission.WRITE_CONTACTS);
        }
        // Inserts into other tables, such as raw contacts, get an id but keep no row.
        if (uri.equals(ContactsContract.Data.CONTENT_URI)) {
            dataRows.add(values);
        }
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Nothing can be read back through the provider; the written rows are only in dataRows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
