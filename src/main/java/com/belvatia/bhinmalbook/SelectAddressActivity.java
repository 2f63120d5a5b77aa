/*
 * Shows one level of an address tree in a searchable list, with a badge counting the contacts
 * selected so far. onCreate reads parent_id, binds an AddressAdapter to data and asks ApiClient
 * for getAddress.php. Replies arrive on the ApiResponseListener callbacks, and each callback is
 * posted to the main thread before it touches views. onSuccessResponse hands the JSON to
 * processAddressResponse, which fills data and sets status and message, then either refreshes the
 * list or shows the message.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.AddressAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.AddressObject;
import com.belvatia.models.ContactsObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists one level of places from getAddress.php under parent_id ("0" is the top). AddressAdapter
 * opens the next level in another SelectAddressActivity, or the contacts of a place with no
 * children.
 */
public class SelectAddressActivity extends AppCompatActivity implements ApiResponseListener {

    ListView lvdata;
    AddressAdapter adapter;
    ApiClient apiClient;
    TextView tvcontactcount;
    /**
     * Set by processAddressResponse and read just after it in onSuccessResponse; it is false until
     * a reply parses.
     */
    boolean status = false;
    /**
     * The server's message from the last reply, shown when success is false.
     */
    String message = "";
    ArrayList<AddressObject> data = new ArrayList<>();
    /**
     * "0" is kept when the activity starts with no extras at all.
     */
    String parent_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gharana);
        apiClient = new ApiClient(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            parent_id = extras.getString("parent_id");
        }
        setActionbar();
        lvdata = (ListView) findViewById(R.id.lvdata);
        // The parser appends into this list, so the adapter only needs notifyDataSetChanged.
        data = new ArrayList<>();
        adapter = new AddressAdapter(this, data);
        lvdata.setAdapter(adapter);

        ((EditText) findViewById(R.id.edsearch)).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs asynchronously on each keystroke.
                adapter.getFilter().filter(s.toString());
                // An empty search restores the full list
                if (s.toString().length() == 0) {
                    adapter = new AddressAdapter(SelectAddressActivity.this, data);
                    lvdata.setAdapter(adapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // The dialog stays up until a callback dismisses it. isConnected, onSuccessResponse and
        // onErrorResponse each dismiss it.
        Global.showProgressDialog(this);
        // The request runs asynchronously; its reply comes back through the callbacks below,
        // tagged "getAddress.php".
        apiClient.getAddress("getAddress.php", "1", parent_id);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_select_address));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on every resume so the badge follows the shared selection.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        ArrayList<ContactsObject> contactList = Global.getSelectedContactList();
        if (contactList.size() > 0) {
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(contactList.size()));
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the toolbar.
            tvcontactcount.setVisibility(View.INVISIBLE);
        }
        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectAddressActivity.this, SelectedContactActivity.class));
                AnimUtils.activityenterAnim(SelectAddressActivity.this);
            }
        });
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Callbacks may arrive off the main thread, so dialog work is posted to the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SelectAddressActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Only the getAddress.php reply is handled; any other service just closes the
                // dialog.
                if (requestService.equalsIgnoreCase("getAddress.php")) {
                    processAddressResponse(responseString);
                    // status and message are the values processAddressResponse has just stored. If
                    // parsing throws before setting them, they keep earlier values: false and ""
                    // on the first reply.
                    if (status) {
                        adapter.notifyDataSetChanged();
                    } else {
                        Global.showAlertDialog(SelectAddressActivity.this, message);
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int responseCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(SelectAddressActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Expects {success, message, items[]}; the items are appended to data.
     */
    public void processAddressResponse(String response) {
        try {
            // Example: {"success":true,"message":"ok","items":[{...},{...}]} appends two
            // AddressObjects, while "success":false appends none.
            JSONObject responseObject = new JSONObject(response);
            status = responseObject.getBoolean("success");
            message = responseObject.getString("message");
            if (status) {
                JSONArray itemsArray = responseObject.getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    // Each item is turned back into a JSON string and mapped onto AddressObject by
                    // Gson, matching by field name.
                    data.add(new Gson().fromJson(itemsArray.getJSONObject(i).toString(), AddressObject.class));
                }
            }
        } catch (Exception e) {
            // A JSON or mapping error is only logged; items appended before the error stay in
            // data.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts as back, so it also gets the exit animation.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }
}
