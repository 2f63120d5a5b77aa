/*
 * Lists the suppliers of one GruhUdhyogObject passed in the "object" extra. onCreate reads the
 * item, init finds the list and loads the item image with Picasso, and setActionbar sets the
 * toolbar title to the item name plus " Suppliers". It then attaches an adapter over data and
 * requests getItemContacts for shop_item_id behind a progress dialog. The reply comes through the
 * ApiResponseListener callbacks, each posted to the main thread, which parse the JSON into data
 * and then refresh the list or show an alert. The add menu item opens WebBrowserActivity on a URL
 * taken from string resources.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.UdhyogSupplierAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.GruhUdhyogObject;
import com.belvatia.models.SupplierObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GruhUdhyogDetailActivity extends AppCompatActivity implements ApiResponseListener
{

    /**
     * Set only from the extras. init, setActionbar and the request in onCreate all read it.
     */
    GruhUdhyogObject gruhUdhyogObject;
    ImageView ivprofilepic;

    ApiClient apiClient;
    boolean status=false;
    String message="";
    ArrayList<SupplierObject> data=new ArrayList<>();

    UdhyogSupplierAdapter adapter;
    ListView lvdata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gruh_udhyog_detail);

        apiClient=new ApiClient(GruhUdhyogDetailActivity.this);
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
           // The extra must hold a GruhUdhyogObject; any other type makes this cast throw
           // ClassCastException.
           gruhUdhyogObject=(GruhUdhyogObject)extras.get("object");
        }
        // setContentView runs first so that findViewById works here, and the extras are read first
        // because both init and setActionbar use the item.
        init();
        setActionbar();

        // The list is attached empty and fills when the supplier reply is parsed into the same
        // data list.
        adapter=new UdhyogSupplierAdapter(GruhUdhyogDetailActivity.this,data);
        lvdata.setAdapter(adapter);

        Global.showProgressDialog(GruhUdhyogDetailActivity.this);
        apiClient.getItemContacts("getItemContacts.php",gruhUdhyogObject.shop_item_id);
    }

    public void setActionbar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar above installs the toolbar, so getSupportActionBar returns it here.
        // The title is shown in tvtitle instead of the default title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle=(TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(gruhUdhyogObject.shop_item_name +" Suppliers");

    }

    public void init()
    {

        lvdata=(ListView)findViewById(R.id.lvdata);
        ivprofilepic=(ImageView)findViewById(R.id.ivprofilepic);

        // An image load is started only for a non-empty URL. Picasso shows the placeholder while
        // loading and on failure, with the image cropped to 100 by 100.
        if(gruhUdhyogObject.shop_item_url!=null && !gruhUdhyogObject.shop_item_url.equalsIgnoreCase(""))
        {
            Picasso.with(GruhUdhyogDetailActivity.this).load(gruhUdhyogObject.shop_item_url).resize(100, 100).centerCrop()
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .into(ivprofilepic);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            // The toolbar up arrow goes through onBackPressed so that the exit animation plays.
            onBackPressed();
            return true;
        }
        // This branch does not return early, so super.onOptionsItemSelected also runs for the add
        // item.
        if(id == R.id.action_add)
        {
            Intent i=new Intent(GruhUdhyogDetailActivity.this,WebBrowserActivity.class);
            i.putExtra("title",getResources().getString(R.string.action_add_gruh_udhyog));
            i.putExtra("url",getResources().getString(R.string.add_gruh_udhyog_url));
            startActivity(i);
            AnimUtils.activityenterAnim(GruhUdhyogDetailActivity.this);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_gruh_udhyog, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // The exit animation is applied after super.onBackPressed has started finishing the
        // activity.
        super.onBackPressed();
        AnimUtils.activityexitAnim(GruhUdhyogDetailActivity.this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected)
                {
                    Global.noInternetConnectionDialog(GruhUdhyogDetailActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestservice, final String response, int requestid) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Only the getItemContacts reply is handled; other service names are ignored.
                if(requestservice.equalsIgnoreCase("getItemContacts.php"))
                {
                    try
                    {
                        processSupplierResponse(response);
                        // A successful reply with no suppliers leaves the list unchanged and shows
                        // no alert.
                        if(status)
                        {
                            if(data.size()>0)
                            {
                                if(adapter!=null)
                                {
                                   // The adapter was created over data, so a change notification
                                   // shows the rows just appended.
                                   adapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    adapter=new UdhyogSupplierAdapter(GruhUdhyogDetailActivity.this,data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        }
                        else
                        {
                            Global.showAlertDialog(GruhUdhyogDetailActivity.this,message);
                        }
                    }
                    catch (Exception ex)
                    {}
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestservice, String error, int requestid)
    {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Every failed request shows the same generic error string, whatever service or
                // error text it reports.
                Global.showAlertDialog(GruhUdhyogDetailActivity.this,getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Expects {status, message, items[]}. The flag key here is "status", not "success" as in the
     * contacts response. Items are appended, so rows accumulate across calls. A parse error sets
     * status false and message to the generic error.
     */
    public void processSupplierResponse(String response)
    {
        try
        {
            JSONObject mainobj=new JSONObject(response);
            status=mainobj.getBoolean("status");
            message=mainobj.getString("message");
            if(status)
            {
                JSONArray itemsArrays=mainobj.getJSONArray("items");
                for(int i=0;i<itemsArrays.length();i++)
                {
                    JSONObject object=itemsArrays.getJSONObject(i);
                    Gson gson=new Gson();
                    // Each item is serialized back to JSON and mapped by Gson onto SupplierObject,
                    // so its fields follow the JSON keys.
                    SupplierObject supplierObject=gson.fromJson(object.toString(),SupplierObject.class);
                    data.add(supplierObject);
                }

                if(mainobj.has("meta"))
                {
                    JSONObject metaobj=mainobj.getJSONObject("meta");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            status=false;
            // The generic message is read from resources so the alert in onSuccessResponse has
            // text to show.
            message=getResources().getString(R.string.txt_some_thing_wrong);
        }
    }
}
