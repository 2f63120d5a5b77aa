/*
 * Runs the phone-number login screen: a stored login skips straight to HomeActivity, and otherwise
 * the user must tick the terms checkbox before a number is sent. On API 23 and up, WRITE_CONTACTS
 * must be granted first, so the send happens either at once or from the permission callback. The
 * reply to checkNumber.php is parsed by processLoginResponse into the fields status, message,
 * otp_verified and is_under_review, and onSuccessResponse reads them straight afterwards. It then
 * opens the home screen, the OTP screen, a toast or WhyNotLoginActivity. Each API callback is
 * posted to the main looper and first dismisses the progress dialog shown before the request.
 */
package com.belvatia.bhinmalbook;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements ApiResponseListener {
    ApiClient apiClient;
    ImageButton iblogin, imageButton;
    EditText edusername;
    TextView tvtermsandcondition;
    CheckBox cbcondition;
    /**
     * Written by processLoginResponse and read right after it in onSuccessResponse; the two
     * optional flags are reset on every parse.
     */
    boolean status = false,otp_verified=false,is_under_review=false;
    String message = "";
    /**
     * Request code for the contacts permission; onRequestPermissionsResult matches the literal
     * 100, so the two must change together.
     */
    int WRITE_CONTACT = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored login (IS_LOGIN, cleared by logout, and the stored user) opens home at once.
        if (BhinmalBookApplication.sharedPref.getBoolean("IS_LOGIN", false) && !Global.getPreference("PREF_USER", "").equalsIgnoreCase("")) {
            startActivity(new Intent(LoginActivity.this, HomeActivity.class));
            finish();
            AnimUtils.activityenterAnim(LoginActivity.this);
            return;
        }
        setContentView(R.layout.activity_login);
        // The callbacks below recognise this screen's request by the service name
        // "checkNumber.php" given to checkNumber.
        apiClient = new ApiClient(this);

        cbcondition = (CheckBox) findViewById(R.id.cbcondition);

        tvtermsandcondition = (TextView) findViewById(R.id.tvtermsandcondition);
        tvtermsandcondition.setText(Html.fromHtml("I accept <a href='http://community.example/terms-and-conditions/'>" + "Terms and conditions" + "</a> and <a href='http://community.example/privacy-policy/'>" + "Privacy Policy" + "</a>."));

        // Without LinkMovementMethod the anchors from Html.fromHtml would show as links but ignore
        // taps.
        tvtermsandcondition.setMovementMethod(LinkMovementMethod.getInstance());

        edusername = (EditText) findViewById(R.id.edusername);

        iblogin = (ImageButton) findViewById(R.id.iblogin);

        imageButton = (ImageButton) findViewById(R.id.imageButton);
        // Asks for confirmation; only the Yes button ends the process, and No just closes the
        // dialog.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                builder.setMessage(getResources().getString(R.string.txt_exit_message));
                builder.setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        System.exit(0);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        });
        iblogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox gates the whole send path; unticked, no permission is requested and
                // nothing is sent.
                if (cbcondition.isChecked()) {
                    requestForWritePermission();
                } else {
                    Global.showAlertDialog(LoginActivity.this, getResources().getString(R.string.txt_accept_conditions));
                }


            }
        });

    }

    /**
     * Without the grant on API 23 and up, it only asks and returns; the number is then checked and
     * sent from onRequestPermissionsResult. Below API 23 the permission is not requested at
     * runtime, so the send goes ahead directly. Only an exactly empty field is refused, so a field
     * holding a single space is still sent.
     */
    public void requestForWritePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission("android.permission.WRITE_CONTACTS")
                    != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{"android.permission.WRITE_CONTACTS"},WRITE_CONTACT);

            } else {
                if (edusername.getText().toString().equals("")) {
                    Global.showAlertDialog(LoginActivity.this, getResources().getString(R.string.txt_fill_all_details));
                } else {
                    // The dialog shown here is dismissed by isConnected, onSuccessResponse or
                    // onErrorResponse.
                    Global.showProgressDialog(LoginActivity.this);
                    apiClient.checkNumber("checkNumber.php", edusername.getText().toString());
                }
            }
        } else {
            if (edusername.getText().toString().equals("")) {
                Global.showAlertDialog(LoginActivity.this, getResources().getString(R.string.txt_fill_all_details));
            } else {
                Global.showProgressDialog(LoginActivity.this);
                apiClient.checkNumber("checkNumber.php", edusername.getText().toString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // A denial, or an empty result array from a cancelled request, shows a toast and sends
            // nothing; tapping login again asks again.
            case 100: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0]
                        != PackageManager.PERMISSION_GRANTED ) {
                    //permission denied!
                    Toast.makeText(this, "The app was not allowed to read and write to Contact. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                } else {
                    if (edusername.getText().toString().equals("")) {
                        Global.showAlertDialog(LoginActivity.this, getResources().getString(R.string.txt_fill_all_details));
                    } else {
                        Global.showProgressDialog(LoginActivity.this);
                        apiClient.checkNumber("checkNumber.php", edusername.getText().toString());
                    }
                }
                break;
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar home button behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets UI work run here whatever thread the client calls back
        // on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(LoginActivity.this);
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
                // Replies to any other service name are ignored apart from closing the dialog.
                if (requestService.equalsIgnoreCase("checkNumber.php")) {
                    try {
                        processLoginResponse(responseString);
                        // Example:
                        // {"success":true,"message":"ok","otp_verified":true,"items":[{...}]}
                        // opens home; with "otp_verified":false it opens OTP entry;
                        // {"success":false,"is_under_review":true,"message":"m"} toasts "m";
                        // success false without is_under_review opens WhyNotLoginActivity.
                        if (status) {
                            if(otp_verified) {
                                // Together with the PREF_USER written while parsing, this flag
                                // makes onCreate skip this screen on the next launch. If items was
                                // empty, no PREF_USER is written, and unless one remains from
                                // before, the screen still shows.
                                Global.storePreference("IS_LOGIN", true);
                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                // Closing all the Activities
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                                AnimUtils.activityenterAnim(LoginActivity.this);
                            }else
                            {
                                Intent intent = new Intent(LoginActivity.this, VerifyOTPActivity.class);
                                // The number as typed is passed on; this activity is not finished,
                                // so back from OTP entry returns here.
                                intent.putExtra("phone_number",edusername.getText().toString());
                                startActivity(intent);
                                AnimUtils.activityenterAnim(LoginActivity.this);
                            }
                        } else {
                            if(is_under_review)
                            {
                                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                            }else {
                                Intent intent = new Intent(LoginActivity.this, WhyNotLoginActivity.class);
                                startActivity(intent);
                                AnimUtils.activityenterAnim(LoginActivity.this);
                            }
                        }
                    } catch (Exception e) {
                        Global.showAlertDialog(LoginActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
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
                // Every error reply gets the same generic alert, whatever the service or status
                // code.
                Global.showAlertDialog(LoginActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });

    }

    /**
     * A missing "success" or "message" throws before the optional keys are read. The exception is
     * logged and passed on, so the caller shows the generic error and opens no screen.
     */
    public void processLoginResponse(String responseString) {
        Log.d("Response String", responseString);
        // A flag whose key this reply lacks is false, not what an earlier reply left.
        otp_verified = false;
        is_under_review = false;
        try {
            JSONObject jObj = new JSONObject(responseString);
            status = jObj.getBoolean("success");
            message = jObj.getString("message");
            // Items are read only when otp_verified is present and success is true. Only the first
            // item is saved, as its JSON text, and this happens even when otp_verified is false.
            if(jObj.has("otp_verified")) {
                otp_verified = jObj.getBoolean("otp_verified");
                if(status) {
                    // A missing "items" key throws here and turns the whole reply into the generic
                    // error.
                    JSONArray items = jObj.getJSONArray("items");
                    if (items.length() > 0) {
                        JSONObject object = items.getJSONObject(0);
                        String pref_user = object.toString();
                        Global.storePreference("PREF_USER", pref_user);
                    }
                }
            }
            if(jObj.has("is_under_review")) {
                is_under_review = jObj.getBoolean("is_under_review");
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
}
