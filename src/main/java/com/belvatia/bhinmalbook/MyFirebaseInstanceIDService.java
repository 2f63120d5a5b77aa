/*
 * Reacts to a Firebase token refresh by registering the device with the server. onTokenRefresh
 * must set context and apiClient before sendRegistrationToServer and the callbacks use them.
 * Device fields are copied from BhinmalBookApplication.deviceInfo, and the UID is stored as
 * PREF_DEVICE_UID before registerDevice.php is called with the new token. A success reply is
 * parsed into status and message, and parse failures are ignored. An error reply shows an alert
 * with the message field on the main thread.
 */
package com.belvatia.bhinmalbook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.utils.Global;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService implements ApiResponseListener {
    private static final String TAG = "MyFirebaseIDService";
    String regid, Message = "";
    public String appName, appVersion, deviceUDID, deviceName, deviceType, deviceModel, deviceSystemVersion, PlatformType;
    public String development;
    ApiClient apiClient;
    Context context;
    boolean status = false;
    String message = "";

    @Override
    public void onTokenRefresh() {
        // The application context is kept because the error callback later builds its alert from
        // it.
        context = getApplicationContext();
        apiClient = new ApiClient(context, this);
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("token", "Refreshed token received");
        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
        appName = BhinmalBookApplication.deviceInfo.appName;
        appVersion = BhinmalBookApplication.deviceInfo.appVersion;
        deviceUDID = BhinmalBookApplication.deviceInfo.deviceUDID;
        deviceName = BhinmalBookApplication.deviceInfo.deviceName;
        deviceType = BhinmalBookApplication.deviceInfo.deviceType;
        deviceModel = BhinmalBookApplication.deviceInfo.deviceModel;
        deviceSystemVersion = BhinmalBookApplication.deviceInfo.deviceSystemVersion;
        PlatformType = BhinmalBookApplication.deviceInfo.PlatformType;
        // The UID is saved before the request, so it is stored even when registration fails.
        Global.storePreference("PREF_DEVICE_UID", deviceUDID);
        // The three fixed setting strings are sent as given with every registration.
        apiClient.getRegisterDevice("registerDevice.php", appName, appVersion, deviceUDID, token, deviceName, deviceModel, "disabled", "enabled", "disabled", deviceSystemVersion);
    }

    @Override
    public void isConnected(boolean isConnected) {

    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int status_code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (requestService.equalsIgnoreCase("registerDevice.php")) {
                    try {
                        processRegisterDeviceResponse(responseString);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int status_code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // message is set only by processRegisterDeviceResponse, so it is empty unless a
                // success reply was parsed earlier by this instance.
                Global.showAlertDialog(context, message);
            }
        });

    }

    /**
     * Reads "success" and "message"; a reply that fails to parse leaves the earlier values in
     * place and raises nothing.
     */
    public void processRegisterDeviceResponse(String responseString) {
        try {
            JSONObject jObj = new JSONObject(responseString);
            status = jObj.getBoolean("success");
            message = jObj.getString("message");
        } catch (Exception e) {
        }

    }
}
