/*
 * Shows a searchable list of parampara address entries loaded from the getParamparaAddress.php
 * endpoint. onCreate gives an empty data list to a ParamparaAddressAdapter, shows a progress
 * dialog and issues the request. The ApiResponseListener callbacks post their work to the main
 * thread; they dismiss the dialog and, on success, parse the JSON into data and then refresh the
 * adapter or show an alert. The search box filters the adapter, and an empty query rebuilds it
 * over every entry. onResume refreshes a selected-contacts badge from Global that opens
 * SelectedContactActivity, and back or up leaves with an exit animation.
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

import com.belvatia.adapters.ParamparaAddressAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.ContactsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.models.ParamparaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectParamparaAddressActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener {

    ApiClient apiClient;
    ListView lvdata;
    ParamparaAddressAdapter adapter;

    TextView tvcontactcount;

    /**
     * processParamparaAddressResponse sets these, and onSuccessResponse reads them next. If parsing stops
     * partway, status is false and message the generic error.
     */
    boolean status = false;
    String message = "";
    /**
     * Parsed entries are appended to this list, which every ParamparaAddressAdapter here wraps.
     */
    ArrayList<ParamparaObject> data = new ArrayList<ParamparaObject>();
    MetaObject metaObject = new MetaObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_select_parampara must provide the toolbar, tvtitle, lvdata, edsearch and
        // tvcontactcount ids that this class looks up.
        setContentView(R.layout.activity_select_parampara);
        apiClient = new ApiClient(this);
        setActionbar();
        // Sets lvdata, which must happen before the adapter is attached.
        init();
        // A fresh list is set before the adapter and the request, so parsing fills the same list
        // the adapter was given.
        data = new ArrayList<ParamparaObject>();
        adapter = new ParamparaAddressAdapter(this, data);
        lvdata.setAdapter(adapter);

        getEdsearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Called for every edit, deletions included, on the adapter held by the field at
                // that moment.
                adapter.getFilter().filter(cs.toString());

                // An empty search restores the full list
                if (cs.toString().length() == 0) {
                    // After this swap, filtering and onSuccessResponse's notifyDataSetChanged act
                    // on the new adapter.
                    adapter = new ParamparaAddressAdapter(SelectParamparaAddressActivity.this, data);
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


        // Each of isConnected, onSuccessResponse and onErrorResponse dismisses this dialog.
        Global.showProgressDialog(this);
        // The endpoint string passed here is the one onSuccessResponse checks, ignoring case.
        apiClient.getParamaparaAddress("getParamparaAddress.php", "1");

    }

    private EditText getEdsearch() {
        // Not cached; looked up each time, including for the window token used to hide the
        // keyboard.
        return (EditText) findViewById(R.id.edsearch);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's own title is hidden so that only the custom tvtitle text is shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_select_parampara_address));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume, so the badge matches Global's selected list when this screen
        // returns to the front.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        ArrayList<ContactsObject> selectedcontactslist = Global.getSelectedContactList();
        if (selectedcontactslist.size() > 0) {
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedcontactslist.size()));

        } else {
            // INVISIBLE keeps the space reserved; for example, 0 selected hides the badge and 5
            // selected shows "5".
            tvcontactcount.setVisibility(View.INVISIBLE);
        }
        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectParamparaAddressActivity.this, SelectedContactActivity.class);
                startActivity(i);
                AnimUtils.activityenterAnim(SelectParamparaAddressActivity.this);
            }
        });
    }

    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper keeps the dialog calls on the UI thread, whatever thread
        // makes this call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SelectParamparaAddressActivity.this);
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
                // For other endpoint names, only the dialog is dismissed.
                if (requestService.equalsIgnoreCase("getParamparaAddress.php")) {
                    try {
                        processParamparaAddressResponse(responseString);
                        // For example, success true with 2 items adds 2 entries and notifies the
                        // adapter; with an empty items array nothing changes and no alert is
                        // shown.
                        if (status) {
                            if (data.size() > 0) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Used only if the field is null, which onCreate and the
                                    // search watcher do not leave it.
                                    adapter = new ParamparaAddressAdapter(SelectParamparaAddressActivity.this, data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        } else {
                            // This is the server's message when success is false, or the generic
                            // error text if parsing failed.
                            Global.showAlertDialog(SelectParamparaAddressActivity.this, message);
                        }
                        // The keyboard is hidden whichever branch ran, and the catch below
                        // swallows exceptions from these UI calls.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                SelectParamparaAddressActivity.this.INPUT_METHOD_SERVICE);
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
                // One generic message covers every error, and the endpoint name and body are not
                // read.
                Global.showAlertDialog(SelectParamparaAddressActivity.this, getResources()
                        .getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {
    }

    /**
     * Expects {success, message, items[], meta?} and maps items to ParamparaObject. Nothing is
     * cleared first, so a second call lists entries twice. A missing "message" or any other parse
     * error sets status false and message to the generic error. Without "meta", metaObject is left
     * as it was.
     */
    public void processParamparaAddressResponse(String result) {
        JSONObject jSondata = null;
        try {
            jSondata = new JSONObject(result);
            // getBoolean throws if "success" is absent or not boolean-like, which sends control to
            // the catch.
            status = jSondata.getBoolean("success");
            message = jSondata.getString("message");
            if (status) {
                JSONArray jArray = jSondata.getJSONArray("items");
                // If item 2 of 3 fails to parse, 1 entry stays in data while status becomes false,
                // so the alert shows and the adapter is not notified.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject childObj = jArray.getJSONObject(i);
                    ParamparaObject obj = new Gson().fromJson(childObj.toString(), ParamparaObject.class);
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
        // The up arrow from setActionbar reports android.R.id.home; routing it through
        // onBackPressed adds the exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs once super.onBackPressed() has handled the back navigation.
        AnimUtils.activityexitAnim(this);

    }
}
