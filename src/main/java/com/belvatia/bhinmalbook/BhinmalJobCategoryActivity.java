/*
 * Lists all job categories from the "getJobCategory.php" service, with a search box that filters
 * them and a menu for adding or editing a job in WebBrowserActivity. onCreate sets a fixed toolbar
 * title, binds an empty adapter and sends the request. ApiClient answers through isConnected,
 * onSuccessResponse or onErrorResponse, each posted to the main looper. processJobCategoryResponse
 * fills data, status, message and metaObject. onSuccessResponse then shows either the list or the
 * empty-state text and hides the keyboard. No intent extra is read, so the screen works whatever
 * launched it.
 */
package com.belvatia.bhinmalbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.BhinmalJobCategoryAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.BhinmalJobCategoryObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhinmalJobCategoryActivity extends AppCompatActivity implements ApiResponseListener{

    ListView lvdata;
    BhinmalJobCategoryAdapter adapter;
    TextView tvemptylayout;
    ApiClient apiClient;

    /**
     * Results of the latest parse, read right after processJobCategoryResponse returns; a failed
     * parse leaves status false and message set to the generic error.
     */
    boolean status = false;
    String message = "";

    /**
     * Rows behind the list; parses append here and each adapter built in this class wraps this
     * list.
     */
    ArrayList<BhinmalJobCategoryObject> data = new ArrayList<BhinmalJobCategoryObject>();
    /**
     * Replaced only when a successful response carries "meta"; otherwise the default instance
     * remains.
     */
    MetaObject metaObject = new MetaObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_category);

        apiClient = new ApiClient(this);
        // Needs no intent data here, because the title comes from the txt_job_categories string.
        setActionbar();
        init();

        // Replaces the field initializer's list so the adapter and later parses share one
        // instance.
        data = new ArrayList<BhinmalJobCategoryObject>();
        adapter = new BhinmalJobCategoryAdapter(this,data);
        lvdata.setAdapter(adapter);


        // Typing filters the current adapter; an empty box rebuilds the adapter over the full data
        // list and rebinds it, which is how the unfiltered categories return.
        getEdsearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called for every change, including the one that empties the box just before the
                // adapter is swapped.
                adapter.getFilter().filter(s.toString());


                if (s.toString().length() == 0) {
                    adapter = new BhinmalJobCategoryAdapter(BhinmalJobCategoryActivity.this, data);
                    lvdata.setAdapter(adapter);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The progress dialog stays until a callback dismisses it.
        Global.showProgressDialog(this);
        // The service name must match the string checked in onSuccessResponse, or the response is
        // ignored.
        apiClient.getJobCategory("getJobCategory.php");
    }

    private EditText getEdsearch() {

        return (EditText) findViewById(R.id.edsearch);
    }


    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden so the tvtitle view inside the toolbar carries the heading
        // instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = (TextView) toolbar.findViewById(R.id.tvtitle);
        title.setText(getResources().getString(R.string.txt_job_categories));

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void init() {

        lvdata = (ListView) findViewById(R.id.lvdata);
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
    }


    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets the dialog calls run on the main thread whichever thread
        // calls back.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(BhinmalJobCategoryActivity.this);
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
                if(requestService.equalsIgnoreCase("getJobCategory.php")){
                    try{
                        processJobCategoryResponse(responseString);
                        // Items present shows the list; success with no items, or a failed parse,
                        // hides the list and puts message into tvemptylayout.
                        if(status){
                            if(data.size() > 0){
                                tvemptylayout.setVisibility(View.GONE);
                                lvdata.setVisibility(View.VISIBLE);
                                // adapter can be a newer one set by the search watcher; notifying
                                // it refreshes whatever is bound now.
                                if(adapter != null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter = new BhinmalJobCategoryAdapter(BhinmalJobCategoryActivity.this,data);
                                    lvdata.setAdapter(adapter);
                                }
                            }else{
                                // With status true and an empty "items" array, this shows the
                                // server's message as the empty state.
                                tvemptylayout.setVisibility(View.VISIBLE);
                                tvemptylayout.setText(message);
                                lvdata.setVisibility(View.GONE);
                            }
                        }else{
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                        // Closes the soft keyboard after each parsed response, whichever branch
                        // ran.
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getEdsearch().getWindowToken(), 0);
                    }catch (Exception e){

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
                // The same generic text is shown for every error; errorString is not displayed.
                Global.showAlertDialog(BhinmalJobCategoryActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Appends categories to data rather than replacing it, so a second call adds to the existing
     * rows. A parse failure sets status false and message to the generic error.
     */
    public void processJobCategoryResponse(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if(status){
                // A missing "items" key throws here, and the catch turns the result into a
                // failure.
                JSONArray jArray = jsonObject.getJSONArray("items");
                for(int i = 0;i<jArray.length();i++){
                    JSONObject jObj = jArray.getJSONObject(i);
                    // Gson maps each item's keys onto BhinmalJobCategoryObject fields.
                    BhinmalJobCategoryObject obj = new Gson().fromJson(jObj.toString(),BhinmalJobCategoryObject.class);
                    data.add(obj);
                }
                if(jsonObject.has("meta")) {
                    JSONObject jMetaobj = jsonObject.getJSONObject("meta");
                    metaObject = new Gson().fromJson(jMetaobj.toString(), MetaObject.class);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home returns true; add and edit start the browser and then return the result of super.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if(id == R.id.action_add_job){
            // WebBrowserActivity gets the page title and URL as "title" and "url" extras from
            // string resources.
            Intent i = new Intent(this,WebBrowserActivity.class);
            i.putExtra("title",getResources().getString(R.string.action_add_job));
            i.putExtra("url",getResources().getString(R.string.add_job_url));
            startActivity(i);
            AnimUtils.activityenterAnim(this);
        }else if(id == R.id.action_edit_job){
            // Same launch as the add branch, with the edit title and URL strings.
            Intent i = new Intent(this,WebBrowserActivity.class);
            i.putExtra("title",getResources().getString(R.string.action_edit_job));
            i.putExtra("url",getResources().getString(R.string.edit_job_url));
            startActivity(i);
            AnimUtils.activityenterAnim(this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_job, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The home button and the system back key both end here: finish, then the AnimUtils exit
        // animation.
        finish();
        AnimUtils.activityexitAnim(this);
    }
}
