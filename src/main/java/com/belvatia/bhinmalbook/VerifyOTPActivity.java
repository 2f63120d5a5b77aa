/*
 * Checks a one-time code for a phone number and, when the server accepts it, logs the user in. The
 * number arrives in the extras and is shown in the message line; the button sends it with the
 * typed code through ApiClient behind a progress dialog. The reply comes back through isConnected,
 * onSuccessResponse or onErrorResponse, each posted to the main thread. processVerifyResponse must
 * run before status is read, because it resets and then fills status and message and stores the
 * user.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * OTP screen for a registered number that is not yet verified (extra "phone_number"). The code the
 * user received goes to verifyOTP.php; a right code stores the user and the login the way
 * LoginActivity does and opens home.
 */
public class VerifyOTPActivity extends AppCompatActivity implements ApiResponseListener {
    ApiClient apiClient;
    EditText edotp;
    Button btnverify;
    TextView tvmessage;
    /**
     * The number stays empty when the extra is missing; the message line and the request then both
     * use the empty text.
     */
    String phone_number = "";
    boolean status = false;
    String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_otp);
        Bundle bundle = getIntent().getExtras();
        // containsKey guards the read, so a bundle without the key leaves the empty default in
        // place.
        if (bundle != null && bundle.containsKey("phone_number")) {
            phone_number = bundle.getString("phone_number");
        }
        apiClient = new ApiClient(this);
        setActionbar();

        tvmessage = (TextView) findViewById(R.id.tvmessage);
        tvmessage.setText(getResources().getString(R.string.txt_otp_sent_to) + " " + phone_number);
        edotp = (EditText) findViewById(R.id.edotp);
        btnverify = (Button) findViewById(R.id.btnverify);
        btnverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty field is rejected; text made only of spaces is sent as
                // it is.
                if (edotp.getText().toString().equals("")) {
                    Global.showAlertDialog(VerifyOTPActivity.this, getResources().getString(R.string.txt_enter_otp));
                } else {
                    Global.showProgressDialog(VerifyOTPActivity.this);
                    apiClient.verifyOTP("verifyOTP.php", phone_number, edotp.getText().toString());
                }
            }
        });
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_verify_otp));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow is handled here; every other item goes to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen, and the exit animation then applies to that
        // transition.
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A missing connection dismisses the dialog and shows the no-internet dialog;
                // nothing else changes.
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(VerifyOTPActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int status_code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (requestService.equalsIgnoreCase("verifyOTP.php")) {
                    // This call sets status and message first, so the branch below never reads
                    // values left from an earlier attempt.
                    processVerifyResponse(responseString);
                    if (status) {
                        // Verified: stored like a verified login, and the task is cleared so
                        // Back cannot return to the login screens.
                        Global.storePreference("IS_LOGIN", true);
                        Intent intent = new Intent(VerifyOTPActivity.this, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        // The enter animation applies to the switch to HomeActivity started just
                        // above.
                        AnimUtils.activityenterAnim(VerifyOTPActivity.this);
                    } else {
                        Global.showAlertDialog(VerifyOTPActivity.this, message);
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
                // Every error shows the generic text rather than anything taken from the reply.
                Global.showAlertDialog(VerifyOTPActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Reads "success" and "message"; on success the first element of "items" is stored as JSON
     * text under PREF_USER, as LoginActivity does.
     */
    public void processVerifyResponse(String responseString) {
        Log.d("Response String", responseString);
        // Resetting here means a reply that is not JSON ends with status false and the generic
        // message, because the constructor throws before either field changes.
        status = false;
        message = getResources().getString(R.string.txt_some_thing_wrong);
        try {
            JSONObject jObj = new JSONObject(responseString);
            status = jObj.getBoolean("success");
            // For a reply of {"success":true,"message":"ok"} with no "items", getJSONArray throws,
            // so the catch sets status back to false while message already reads "ok".
            message = jObj.getString("message");
            if (status) {
                JSONArray items = jObj.getJSONArray("items");
                // An empty "items" array stores nothing but leaves status true, so the caller
                // still sets the login flag.
                if (items.length() > 0) {
                    Global.storePreference("PREF_USER", items.getJSONObject(0).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure after "success" was read still counts as not verified.
            status = false;
        }
    }
}
