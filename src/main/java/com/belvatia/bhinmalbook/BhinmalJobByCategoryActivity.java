/*
 * Lists the jobs of one category, passed in as a BhinmalJobCategoryObject under the "object"
 * extra, with a search box that filters the list. onCreate reads the extra and sets the toolbar
 * title from it. It then binds an empty adapter and requests "jobDetails.php" with the category
 * id. ApiClient answers through isConnected, onSuccessResponse or onErrorResponse, each posted to
 * the main looper. processJobByCategoryResponse fills data, status, message and metaObject, and
 * onSuccessResponse then switches between the list and the empty-state text. Menu items open
 * WebBrowserActivity for adding or editing a job, and back finishes with an exit animation.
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

import com.belvatia.adapters.BhinmalJobAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.BhinmalJobCategoryObject;
import com.belvatia.models.BhinmalJobObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhinmalJobByCategoryActivity extends AppCompatActivity implements ApiResponseListener{

    ListView lvdata;
    BhinmalJobAdapter adapter;
    TextView tvemptylayout;
    ApiClient apiClient;

    /**
     * Results of the latest parse, read by onSuccessResponse right after
     * processJobByCategoryResponse returns.
     */
    boolean status = false;
    String message = "";

    /**
     * Must be filled from the launching intent before setActionbar and the request in onCreate
     * read its fields; without an "object" extra it stays null and those reads fail.
     */
    BhinmalJobCategoryObject jobCategoryObject;

    /**
     * Rows behind the list; processJobByCategoryResponse appends here, and every adapter in this
     * class is built over this list.
     */
    ArrayList<BhinmalJobObject> data = new ArrayList<BhinmalJobObject>();
    /**
     * Replaced only when a successful response carries "meta"; otherwise it keeps this default
     * instance.
     */
    MetaObject metaObject = new MetaObject();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_by_category);

        apiClient = new ApiClient(this);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            // Bundle.get returns Object, so the cast requires the extra to be a
            // BhinmalJobCategoryObject.
            jobCategoryObject = (BhinmalJobCategoryObject) bundle.get("object");
        }

        // Must come after reading the extra, because the title is taken from jobCategoryObject.
        setActionbar();
        init();

        // Replaces the field initializer's list so the adapter and later parses share this one
        // instance.
        data = new ArrayList<BhinmalJobObject>();
        adapter = new BhinmalJobAdapter(this,data);
        lvdata.setAdapter(adapter);


        // Each text change filters the current adapter. Clearing the box swaps in a new adapter
        // over the full data list, so the unfiltered rows come back from data itself rather than
        // from the filter.
        getEdsearch().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Also runs for empty text, on the adapter that is replaced just below.
                adapter.getFilter().filter(s.toString());


                if (s.toString().length() == 0) {
                    adapter = new BhinmalJobAdapter(BhinmalJobByCategoryActivity.this, data);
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

        Global.showProgressDialog(this);
        // The category id selects which jobs come back; "jobDetails.php" must match the check in
        // onSuccessResponse, or the response is ignored.
        apiClient.getjobDetails("jobDetails.php", jobCategoryObject.job_category_id);
    }

    private EditText getEdsearch() {

        // Looked up on each call rather than kept in a field; used for the watcher and to hide the
        // keyboard.
        return (EditText) findViewById(R.id.edsearch);
    }


    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Turning the built-in title off leaves the custom tvtitle view inside the toolbar to show
        // the category description.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView title = (TextView) toolbar.findViewById(R.id.tvtitle);
        title.setText(jobCategoryObject.job_category_description);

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
                    Global.noInternetConnectionDialog(BhinmalJobByCategoryActivity.this);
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
                if(requestService.equalsIgnoreCase("jobDetails.php")){
                    try{
                        processJobByCategoryResponse(responseString);
                        // Three outcomes: items present shows the list; success with no items, or
                        // a failed parse, hides the list and shows message in tvemptylayout.
                        if(status){
                            if(data.size() > 0){
                                tvemptylayout.setVisibility(View.GONE);
                                lvdata.setVisibility(View.VISIBLE);
                                // The search watcher may have replaced adapter, so this notifies
                                // whichever adapter is current.
                                if(adapter != null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter = new BhinmalJobAdapter(BhinmalJobByCategoryActivity.this,data);
                                    lvdata.setAdapter(adapter);
                                }
                            }else{
                                // On this path message is the server's own text for an empty
                                // result.
                                tvemptylayout.setVisibility(View.VISIBLE);
                                tvemptylayout.setText(message);
                                lvdata.setVisibility(View.GONE);
                            }
                        }else{
                            tvemptylayout.setVisibility(View.VISIBLE);
                            tvemptylayout.setText(message);
                            lvdata.setVisibility(View.GONE);
                        }
                        // Runs after every parsed response and closes the soft keyboard opened for
                        // the search box.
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
                // Any error shows the same generic text; errorString is not displayed.
                Global.showAlertDialog(BhinmalJobByCategoryActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Appends to data instead of replacing it, and reads "meta" only when status is true. A parse
     * failure sets status false and message to the generic error.
     */
    public void processJobByCategoryResponse(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if(status){
                // getJSONArray throws when "items" is missing; the catch then sets status false
                // and the generic message.
                JSONArray jArray = jsonObject.getJSONArray("items");
                for(int i = 0;i<jArray.length();i++){
                    JSONObject jObj = jArray.getJSONObject(i);
                    BhinmalJobObject obj = new Gson().fromJson(jObj.toString(),BhinmalJobObject.class);
                    data.add(obj);
                }
                if(jsonObject.has("meta")) {
                    JSONObject jMetaobj = jsonObject.getJSONObject("meta");
                    // Gson maps the "meta" keys onto a new MetaObject that replaces the previous
                    // one.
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

        // Home returns true at once; the add and edit branches start the browser and then fall
        // through to super.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if(id == R.id.action_add_job){
            // WebBrowserActivity gets the page title and URL as "title" and "url" extras, both
            // read from string resources.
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
        // Both the toolbar home button and the system back key end here: finish, then the
        // AnimUtils exit animation.
        finish();
        AnimUtils.activityexitAnim(this);
    }
}
