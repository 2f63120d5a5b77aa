/*
 * App-wide values: a mutable static inbox flag, a directory name, role strings for main and family
 * members, preference key names and a font asset path.
 */
package com.belvatia.utils;

public class Constants {

    /**
     * This flag is not final, so any class can change it and every reader sees the latest value.
     * It starts false.
     */
    public static boolean isInInbox;
    public static final String DIRECTORY_NAME = "Bhinmal_contacts";
    public static final String MAIN_MEMBER = "MAIN_PERSON";
    public static final String FAMILY_MEMBER = "FAMILY_MEMBER";

    /**
     * These strings are used as keys for stored preferences, so changing one makes values saved
     * under the old key unreachable.
     */
    public static final String PREF_DEVICE_UID = "PREF_DEVICE_UID";
    public static final String PREF_USER = "PREF_USER";
    public static final String PREF_CONTACTS = "PREF_CONTACTS";
    public static final String PREF_IS_LOGIN = "IS_LOGIN";
    public static final String NOTIFICATION_COUNT = "NOTIFICATION_COUNT";

    public static final String fontName = "fonts/sanfrancisco.ttf";

}
