/*
 * Fills every field at construction from the package manager, the secure settings and Build.
 * Values that can come back null are replaced with an empty string or passed through
 * String.valueOf, so the object can be sent as soon as it is made.
 */
package com.belvatia.models;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * What registerDevice sends about this phone. Every field is non-null: the form builder refuses
 * null values.
 */
public class DeviceInfo {
    public String appName = "";
    public String appVersion = "";
    public String deviceUDID = "";
    public String deviceName = "";
    public String deviceType = "";
    public String deviceModel = "";
    public String deviceSystemVersion = "";
    public String PlatformType = "android";

    public DeviceInfo(Context context) {
        // loadLabel returns a CharSequence, which String.valueOf turns into plain text.
        appName = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // If the app's own package lookup fails, appVersion stays empty.
            appVersion = version == null ? "" : version;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null on some devices, and it is stored as an empty string then.
        deviceUDID = androidId == null ? "" : androidId;
        deviceName = String.valueOf(Build.MANUFACTURER);
        deviceType = "Android";
        deviceModel = String.valueOf(Build.MODEL);
        deviceSystemVersion = String.valueOf(Build.VERSION.RELEASE);
    }
}
