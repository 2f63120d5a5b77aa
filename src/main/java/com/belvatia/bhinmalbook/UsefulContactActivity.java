/*
 * Loads the useful contacts of one category from the server and shows them in a RecyclerView.
 * onCreate reads the category, builds the toolbar and the search box, attaches an adapter over the
 * empty data list and sends the request behind a progress dialog. ApiClient then reports through
 * isConnected, onSuccessResponse or onErrorResponse, and each of them posts its work to the main
 * thread. processContactsResponse fills status, message and data, and onSuccessResponse reads them
 * straight after to refresh the list or show the server's message.
 */
package com.belvatia.bhinmalbook;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.adapters.UsefulContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.UsefulCategoryObject;
import com.belvatia.models.UsefulContactsObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the useful contacts of one category, passed in the "object" extra and fetched from
 * getUsefullContacts.php, with a search box filtering them by name.
 */
public class UsefulContactActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener, OnContactCheckedListener {

    ApiClient apiClient;
    RecyclerView rvdata;
    EditText edsearch;
    UsefulContactsAdapter contactsAdapter;
    UsefulCategoryObject categoryObject;
    /**
     * status and message are written by processContactsResponse and read just after it returns. If
     * the reply cannot be parsed, they keep the values they had before.
     */
    boolean status = false;
    String message = "";
    ArrayList<UsefulContactsObject> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_useful_contact);
        apiClient = new ApiClient(this);

        // The category extra is required: the title and the request both read it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryObject = (UsefulCategoryObject) bundle.get("object");
        }
        // This order matters: setActionbar reads categoryObject, so it must come after the extras
        // are read, and init assigns rvdata, which the setAdapter call below needs.
        setActionbar();
        init();

        // The adapter shares this list with the parser, so notifyDataSetChanged shows the rows.
        data = new ArrayList<>();
        contactsAdapter = new UsefulContactsAdapter(this, data, this, this);
        rvdata.setAdapter(contactsAdapter);

        // The dialog stays up until one of the three callbacks dismisses it.
        Global.showProgressDialog(this);
        apiClient.getUsefullContacts("getUsefullContacts.php", "1", categoryObject.id);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(categoryObject.name);
    }

    public void init() {
        rvdata = (RecyclerView) findViewById(R.id.rvdata);
        rvdata.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        edsearch = (EditText) findViewById(R.id.edsearch);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current adapter is filtered first, even when the text has just become empty.
                contactsAdapter.getFilter().filter(s.toString());
                // An empty search restores the full list
                if (s.toString().length() == 0) {
                    // contactsAdapter is reassigned, not only rvdata's adapter, so the next
                    // keystroke filters the fresh adapter that is actually on screen.
                    contactsAdapter = new UsefulContactsAdapter(UsefulContactActivity.this, data, UsefulContactActivity.this, UsefulContactActivity.this);
                    rvdata.setAdapter(contactsAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper runs the dialog calls on the UI thread, whatever thread
        // ApiClient calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(UsefulContactActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Replies for any other service name are ignored, apart from the dialog dismissed
                // above.
                if (requestService.equalsIgnoreCase("getUsefullContacts.php")) {
                    try {
                        processContactsResponse(responseString);
                        if (status) {
                            // A successful reply with no items leaves the screen unchanged and
                            // shows no message.
                            if (data.size() > 0) {
                                // The adapter is created in onCreate, so the refresh branch is the
                                // usual path; the else branch covers a null adapter.
                                if (contactsAdapter != null) {
                                    contactsAdapter.notifyDataSetChanged();
                                } else {
                                    contactsAdapter = new UsefulContactsAdapter(UsefulContactActivity.this, data, UsefulContactActivity.this, UsefulContactActivity.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }
                        } else {
                            Global.showAlertDialog(UsefulContactActivity.this, message);
                        }
                        // The keyboard is hidden after every handled reply, whether or not the
                        // server reported success.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edsearch.getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String errorString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Every error shows the same generic text, whatever service failed.
                Global.showAlertDialog(UsefulContactActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Expects {success, message, items[]}. Items are appended to data.
     */
    public void processContactsResponse(String response) {
        // getBoolean and getString throw when "success" or "message" is missing. The catch then
        // leaves status and message as they were.
        try {
            JSONObject mainobj = new JSONObject(response);
            status = mainobj.getBoolean("success");
            message = mainobj.getString("message");
            if (status) {
                JSONArray itemsArray = mainobj.getJSONArray("items");
                // Items are added one by one, so if item 3 of 5 fails to parse, items 1 and 2 stay
                // in data and the rest are skipped.
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject object = itemsArray.getJSONObject(i);
                    // Each element is turned back into text and decoded by Gson, which matches
                    // JSON keys to the fields of UsefulContactsObject.
                    UsefulContactsObject contactsObject = new Gson().fromJson(object.toString(), UsefulContactsObject.class);
                    data.add(contactsObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecyclerItemClick(int position) {

    }

    @Override
    public void onContactChecked(int position, boolean isChecked) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow goes through onBackPressed, so it gets the same exit animation as
        // the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(UsefulContactActivity.this);
    }
}
