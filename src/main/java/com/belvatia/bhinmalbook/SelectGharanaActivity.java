/*
 * Shows a searchable list of gharana entries loaded from the getPoles.php endpoint. onCreate binds
 * an empty data list to a GharanaAdapter, shows a progress dialog and starts the request. The
 * ApiResponseListener callbacks are posted to the main thread, where they dismiss the dialog and,
 * on success, parse the JSON into data and then refresh the adapter or show an alert. Typing in
 * the search box filters the adapter, and an empty query rebuilds it over the full list. onResume
 * refreshes a badge showing the count of selected contacts from Global, which opens
 * SelectedContactActivity, and both back and the toolbar up arrow play an exit animation.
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

import com.belvatia.adapters.GharanaAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.ContactsObject;
import com.belvatia.models.GharanaObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectGharanaActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener {

    ApiClient apiClient;
    ListView lvdata;
    GharanaAdapter adapter;
    TextView tvcontactcount;

    /**
     * status and message are set by processGharanaResponse and read afterwards in
     * onSuccessResponse. If a parse fails partway, status is false and message the generic error.
     */
    boolean status = false;
    String message = "";
    /**
     * Parsed entries are appended here, and every GharanaAdapter this class creates is given this
     * list.
     */
    ArrayList<GharanaObject> data = new ArrayList<GharanaObject>();
    MetaObject metaObject = new MetaObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gharana);
        apiClient = new ApiClient(this);
        setActionbar();
        // init must run before the adapter is attached below, because it assigns lvdata.
        init();

        // Replaces the field's initial list before any adapter sees it; the request starts only
        // later in onCreate, so parsed entries land in the list handed to the adapter.
        data = new ArrayList<GharanaObject>();
        adapter = new GharanaAdapter(this, data);
        lvdata.setAdapter(adapter);


        getEdsearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Runs on every edit, deletions included, against whichever adapter the field
                // currently holds.
                adapter.getFilter().filter(cs.toString());

                // An empty search restores the full list
                if (cs.toString().length() == 0) {
                    // Reassigning the field means later filter calls and the notifyDataSetChanged
                    // in onSuccessResponse go to this new instance.
                    adapter = new GharanaAdapter(SelectGharanaActivity.this, data);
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
        // onSuccessResponse matches requestService against this same endpoint name, ignoring case.
        apiClient.getPoles("getPoles.php", "1");
    }

    private EditText getEdsearch() {
        // Looked up again on each call rather than cached; also used to get the window token when
        // hiding the keyboard.
        return (EditText) findViewById(R.id.edsearch);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden and the screen title is written into the custom tvtitle
        // view inside the toolbar instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_select_gharana));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so coming back to this screen re-reads the count from Global.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        ArrayList<ContactsObject> selectedcontactslist = Global.getSelectedContactList();
        if (selectedcontactslist.size() > 0) {
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedcontactslist.size()));

        } else {
            // INVISIBLE keeps the badge's space in the layout; for example, 0 selected hides it
            // and 3 selected shows "3".
            tvcontactcount.setVisibility(View.INVISIBLE);
        }

        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SelectGharanaActivity.this, SelectedContactActivity.class);
                startActivity(i);
                AnimUtils.activityenterAnim(SelectGharanaActivity.this);
            }
        });
    }

    public void init() {
        lvdata = (ListView) findViewById(R.id.lvdata);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper keeps the dialog calls on the UI thread, whichever thread
        // reports connectivity.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {

                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SelectGharanaActivity.this);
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
                // A response for any other endpoint name only dismisses the dialog.
                if (requestService.equalsIgnoreCase("getPoles.php")) {
                    try {
                        processGharanaResponse(responseString);
                        // For example, success true with 4 items adds 4 entries and notifies the
                        // adapter, while success true with an empty items array changes nothing
                        // and shows no alert.
                        if (status) {
                            if (data.size() > 0) {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Reached only if the field is null, since onCreate and the
                                    // search watcher always assign an adapter.
                                    adapter = new GharanaAdapter(SelectGharanaActivity.this, data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        } else {
                            // This is the server's message when success is false, or the generic
                            // error text when parsing failed.
                            Global.showAlertDialog(SelectGharanaActivity.this, message);
                        }
                        // The keyboard is hidden after either outcome; the catch below drops any
                        // exception from these UI calls.
                        InputMethodManager imm = (InputMethodManager) getSystemService(
                                SelectGharanaActivity.this.INPUT_METHOD_SERVICE);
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
                // The same generic error is shown for every endpoint, and requestService and
                // responseString are not read.
                Global.showAlertDialog(SelectGharanaActivity.this, getResources()
                        .getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {
        GharanaObject obj = data.get(position);

    }

    /**
     * Expects {success, message, items[], meta?}. Items are appended without clearing, so a second
     * call would list every entry twice. A missing "message" or any other parse error sets status
     * false and message to the generic error. If "meta" is absent, metaObject keeps its previous
     * value.
     */
    public void processGharanaResponse(String result) {
        JSONObject jSondata = null;
        try {
            jSondata = new JSONObject(result);
            // getBoolean throws when "success" is missing or cannot be read as a boolean, which
            // lands in the catch.
            status = jSondata.getBoolean("success");
            message = jSondata.getString("message");
            if (status) {
                JSONArray jArray = jSondata.getJSONArray("items");
                // If item 3 of 5 fails to parse, the first 2 stay in data while status becomes
                // false, so the alert is shown and the adapter is not notified.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject childObj = jArray.getJSONObject(i);
                    GharanaObject obj = new Gson().fromJson(childObj.toString(), GharanaObject.class);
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
        // Routing the up arrow through onBackPressed gives it the same exit animation as the back
        // key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed(), which handles the back navigation first.
        AnimUtils.activityexitAnim(SelectGharanaActivity.this);

    }
}
