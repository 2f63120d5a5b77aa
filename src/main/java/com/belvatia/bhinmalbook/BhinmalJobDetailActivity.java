/*
 * Shows one job passed in through the launching intent and fills five text views from its fields.
 * A button opens the phone dialer with the job's number. The toolbar offers up navigation and a
 * menu whose add and edit items open WebBrowserActivity, with a title and URL taken from string
 * resources. As an ApiResponseListener it reposts each network callback onto the main thread,
 * dismisses the progress dialog held by Global, and reports problems through Global dialogs.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.BhinmalJobObject;
import com.belvatia.models.SupplierObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhinmalJobDetailActivity extends AppCompatActivity implements ApiResponseListener {

    TextView tvjobname,tvrequiredby,tvcategory,
            tvsalary,tvdesc;
    ApiClient apiClient;
    /**
     * Written by processSupplierResponse and read by onSuccessResponse right after that call;
     * status starts false and message starts empty.
     */
    boolean status=false;
    String message="";
    BhinmalJobObject bhinmalJobObject;
    Button btncallnow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_detail);
        apiClient=new ApiClient(BhinmalJobDetailActivity.this);
        // The job is read from the extra keyed "object" before init runs, because init copies its
        // fields into the views straight away.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            bhinmalJobObject = (BhinmalJobObject) b.get("object");
        }
        init();
        setActionbar();
    }
    public void setActionbar(){
        Toolbar toolbar= (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow arrives as android.R.id.home in onOptionsItemSelected, and the default
        // title is hidden so that tvtitle inside the toolbar layout is the only title shown.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle= (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Job Detail");
    }
    public void init(){
        tvjobname=(TextView)findViewById(R.id.tvjobname);
        tvrequiredby=(TextView)findViewById(R.id.tvrequiredby);
        tvcategory=(TextView)findViewById(R.id.tvcategory);
        tvsalary=(TextView)findViewById(R.id.tvsalary);
        tvdesc=(TextView)findViewById(R.id.tvdesc);
        btncallnow=(Button)findViewById(R.id.btncallnow);
        // The listener reads the field when the button is tapped, so it dials whichever job is
        // held at that moment.
        btncallnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callNumber(bhinmalJobObject);
            }
        });
        tvjobname.setText(bhinmalJobObject.job_title);
        tvrequiredby.setText(bhinmalJobObject.job_author_name);
        tvcategory.setText(bhinmalJobObject.job_category);
        tvsalary.setText(bhinmalJobObject.job_salary);
        tvdesc.setText(bhinmalJobObject.job_description);
    }
    public void callNumber(BhinmalJobObject bhinmalJobObject){
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call; a
        // phone field of 12345 becomes the URI tel:12345.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + bhinmalJobObject.phone));
        startActivity(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle arrow click here
        int id = item.getItemId();
        // Routing the up arrow through onBackPressed gives it the same exit animation as the back
        // key.
        if(id==android.R.id.home) {
            onBackPressed();
            return true;
        }else if (id == R.id.action_add_job){
            Intent intent=new Intent(BhinmalJobDetailActivity.this,WebBrowserActivity.class);
            intent.putExtra("title",getResources().getString(R.string.action_add_job));
            intent.putExtra("url",getResources().getString(R.string.add_job_url));
            startActivity(intent);
            AnimUtils.activityenterAnim(BhinmalJobDetailActivity.this);
        }else if(id==R.id.action_edit_job){
            Intent intent=new Intent(BhinmalJobDetailActivity.this,WebBrowserActivity.class);
            intent.putExtra("title",getResources().getString(R.string.action_edit_job));
            intent.putExtra("url",getResources().getString(R.string.edit_job_url));
            startActivity(intent);
            AnimUtils.activityenterAnim(BhinmalJobDetailActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_job, menu);
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(BhinmalJobDetailActivity.this);
    }
    @Override
    public void isConnected(final boolean isConnected) {
        // Callbacks may arrive off the UI thread, so the dialog work is posted to the main looper
        // first.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected) {
                    Global.noInternetConnectionDialog(BhinmalJobDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Only the getFamilyMembers.php service is handled; a response for any other
                // service just closes the progress dialog.
                if (requestService.equalsIgnoreCase("getFamilyMembers.php")) {
                    try {
                        processSupplierResponse(responseString);
                        // A true status needs no further step here; a false status shows the
                        // server's message.
                        if (status) {
                        } else {
                            Global.showAlertDialog(BhinmalJobDetailActivity.this, message);
                        }
                    } catch (Exception e) {
                    }
                }

            }
        });

    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int statusCode) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(BhinmalJobDetailActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }
    public void processSupplierResponse(String jsondata) {
        try {
            JSONObject rootObject = new JSONObject(jsondata);
            // The flag comes from the "success" key. A missing key or bad JSON goes to the catch,
            // which only logs the error, so status and message keep their earlier values.
            status = rootObject.getBoolean("success");
            message = rootObject.getString("message");
            if (status) {

                JSONArray itemsArray = rootObject.getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject b = itemsArray.getJSONObject(i);
                    SupplierObject supplierObject = new Gson().fromJson(b.toString(), SupplierObject.class);
                }

                if (rootObject.has("meta")) {
                    JSONObject metaobject = rootObject.getJSONObject("meta");
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
