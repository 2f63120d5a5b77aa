/*
 * Shows a searchable list of Mumbai address entries fetched from the getMumbaiAddress.php
 * endpoint. onCreate attaches an empty data list to a MumbaiAddressAdapter, shows a progress
 * dialog and sends the request. Each ApiResponseListener callback is posted to the main thread,
 * where it dismisses the dialog; a success parses the JSON into data, then either refreshes the
 * adapter or shows an alert. Search text filters the adapter, and clearing it rebuilds the adapter
 * over the full list. onResume updates a selected-contacts badge from Global that opens
 * SelectedContactActivity, and back or up plays an exit animation.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.MumbaiAddressAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.ContactsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.models.MumbaiAddressObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectMumbaiAddressActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener {

    ApiClient apiClient;
    ListView lvdata;
    MumbaiAddressAdapter adapter;
    TextView tvcontactcount;

    /**
     * processMumbaiAddressResponse fills status and message, and onSuccessResponse reads them. A parse
     * that fails partway sets status false and message to the generic error.
     */
    boolean status = false;
    String message = "";
    /**
     * processMumbaiAddressResponse appends into this list, and each MumbaiAddressAdapter created
     * here is built on it.
     */
    ArrayList<MumbaiAddressObject> data = new ArrayList<MumbaiAddressObject>();
    MetaObject metaObject = new MetaObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the activity_select_gharana layout, so that layout has to supply the toolbar,
        // tvtitle, lvdata, edsearch and tvcontactcount ids looked up in this class.
        setContentView(R.layout.activity_select_gharana);
        apiClient = new ApiClient(this);
        setActionbar();
        // Assigns lvdata, which the next lines need before setting the adapter.
        init();
        // Swapped in before the adapter is built and before the request starts, so the parsed
        // entries go into the list the adapter holds.
        data = new ArrayList<MumbaiAddressObject>();
        adapter = new MumbaiAddressAdapter(this, data);
        lvdata.setAdapter(adapter);

        getEdsearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Applied on each edit, deletions included, to the adapter currently in the field.
                adapter.getFilter().filter(cs.toString());

                // An empty search restores the full list
                if (cs.toString().length() == 0) {
                    // Because the field is replaced, later filtering and onSuccessResponse's
                    // notifyDataSetChanged target this new adapter.
                    adapter = new MumbaiAddressAdapter(SelectMumbaiAddressActivity.this, data);
                    lvdata.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }

        });


        // The dialog stays up until isConnected, onSuccessResponse or onErrorResponse dismisses
        // it.
        Global.showProgressDialog(this);
        // The endpoint name here must match the string onSuccessResponse compares, apart from
        // case.
        apiClient.getMumbaiAddress("getMumbaiAddress.php", "1");
    }

    private EditText getEdsearch() {
        // Found again on every call; onSuccessResponse uses it for the window token when hiding
        // the keyboard.
        return (EditText) findViewById(R.id.edsearch);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title is shown through the custom tvtitle view, not the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_select_mumbai_address));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so returning from another screen shows the current count
        // held in Global.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        ArrayList<ContactsObject> selectedcontactslist = Global.getSelectedContactList();
        if (selectedcontactslist.size() > 0) {
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedcontactslist.size()));

        } else {
            // INVISIBLE leaves the badge's space reserved; for example, 0 contacts hides it and 2
            // contacts shows "2".
            tvcontactcount.setVisibility(View.INVISIBLE);
        }
        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectMumbaiAddressActivity.this, SelectedContactActivity.class);
                startActivity(i);
                AnimUtils.activityenterAnim(SelectMumbaiAddressActivity.this);
            }
        });
    }

    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper runs the dialog work on the UI thread regardless of the
        // calling thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SelectMumbaiAddressActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statuscode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog();
                // Responses for other endpoints do nothing beyond dismissing the dialog.
                if (requestService.equalsIgnoreCase("getMumbaiAddress.php")) {
                    try {
                        processMumbaiAddressResponse(responseString);
                        // For example, success true with 6 items adds 6 entries and notifies the
                        // adapter, while an empty items array leaves the list unchanged and no
                        // alert appears.
                        if (status) {
                            if (data.size() > 0) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Runs only when the field is null, which onCreate and the
                                    // search watcher otherwise prevent.
                                    adapter = new MumbaiAddressAdapter(SelectMumbaiAddressActivity.this, data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        } else {
                            // Shows the server's message on success false, or the generic error
                            // string after a parse failure.
                            Global.showAlertDialog(SelectMumbaiAddressActivity.this, message);
                        }
                        // The keyboard is hidden after both outcomes; the catch below swallows any
                        // exception thrown by these UI calls.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                SelectMumbaiAddressActivity.this.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getEdsearch().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, String responseString, int statuscode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                Global.dismissProgressDialog();
                // Every error response gets the same generic text; the endpoint name and body are
                // not read.
                Global.showAlertDialog(SelectMumbaiAddressActivity.this, getResources()
                        .getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {
    }

    /**
     * Expects {success, message, items[], meta?} and maps items to MumbaiAddressObject. Entries
     * are appended without clearing, so repeated calls duplicate them. A missing "message" or any
     * other parse error sets status false and message to the generic error. A missing "meta" keeps
     * the old metaObject.
     */
    public void processMumbaiAddressResponse(String result) {
        JSONObject jSondata = null;
        try {
            jSondata = new JSONObject(result);
            // A missing or non-boolean "success" makes getBoolean throw, which leads into the
            // catch.
            status = jSondata.getBoolean("success");
            message = jSondata.getString("message");
            if (status) {
                JSONArray jArray = jSondata.getJSONArray("items");
                // If item 4 of 4 fails to parse, 3 entries remain in data but status becomes
                // false, so the alert appears and the adapter is not notified.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject childObj = jArray.getJSONObject(i);
                    MumbaiAddressObject obj = new Gson().fromJson(childObj.toString(), MumbaiAddressObject.class);
                    data.add(obj);
                }
                if (jSondata.has("meta")) {
                    JSONObject jMeta = jSondata.getJSONObject("meta");
                    metaObject = new Gson().fromJson(jMeta.toString(), MetaObject.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setActionbar arrives as android.R.id.home and shares the back
        // key's exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Applied after super.onBackPressed() has handled the back navigation.
        AnimUtils.activityexitAnim(SelectMumbaiAddressActivity.this);

    }
}
