/*
 * Lets the user drill down a hierarchy of addresses and returns the chosen one to the caller. Each
 * instance loads the children of parent_id ("0" when no extras are given) from getAddress.php into
 * a filterable list. Picking an entry whose child_number is "0" returns it at once; any other
 * entry starts a nested instance for its location_id. When a nested instance hands back an
 * "object" extra, this one forwards it and finishes, so the whole chain closes. Every exit uses
 * result code 300, and a toolbar badge shows how many contacts are selected.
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
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.CityAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.AddressObject;
import com.belvatia.models.ContactsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Select City
 */

public class SelectCityActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener, OnLocationSelectedListener {

    /**
     * Set only in init, which onCreate calls before the adapter is attached.
     */
    ListView lvdata;
    CityAdapter adapter;
    ApiClient apiClient;
    /**
     * Set by processAddressResponse and read right after it in onSuccessResponse. A parse failure
     * leaves it, and message, holding whatever they held before.
     */
    boolean status=false;
    String message="";
    TextView tvcontactcount;
    ArrayList<AddressObject> data= new ArrayList<>();
    MetaObject metaObject =new MetaObject();
    /**
     * Id whose child entries are listed. It stays "0" unless the launching intent supplies another
     * value.
     */
    String parent_id="0";
    /**
     * Request code for nested instances. The result code set on every exit is also 300, but
     * onActivityResult checks only the request code.
     */
    int REQUEST_SELECT_CITY =300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gharana);
        apiClient= new ApiClient(this);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // The extra must be a String, or the cast throws ClassCastException. Extras without
            // parent_id make it null.
            parent_id=(String) extras.get("parent_id");
        }
        setActionbar();
        init();
        data= new ArrayList<>();
        adapter= new CityAdapter(this,data);
        lvdata.setAdapter(adapter);

        getEdsearch().addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing narrows the current adapter. Clearing the box binds a new CityAdapter
                // over the full data list, so every entry shows again.
                adapter.getFilter().filter(s.toString());
                if(s.toString().length()==0){
                    adapter= new CityAdapter(SelectCityActivity.this,data);
                    lvdata.setAdapter(adapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        Global.showProgressDialog(this);
        // Requests the children of parent_id; onSuccessResponse handles the reply.
        apiClient.getAddress("getAddress.php","1",parent_id);
    }
    
    /**
     * Looks the view up on each call rather than caching it. It serves both the watcher setup and
     * hiding the keyboard.
     */
    private EditText getEdsearch(){
        return (EditText) findViewById(R.id.edsearch);
    }

    public void setActionbar(){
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
        // Runs on each return to the foreground, so the badge reflects selection changes made
        // elsewhere, such as in SelectedContactActivity. Example: three selected contacts show
        // "3". With none, INVISIBLE hides the badge but keeps its layout space.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        ArrayList<ContactsObject> contactList=Global.getSelectedContactList();
        if (contactList.size()>0){
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(contactList.size()));
        }else{
            tvcontactcount.setVisibility(View.INVISIBLE);
        }
        // Setting the listener on each resume replaces the one set before.
        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectCityActivity.this,SelectedContactActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(SelectCityActivity.this);
            }
        });
    }


    public void init(){
        lvdata=(ListView)this.findViewById(R.id.lvdata);
    }
    @Override
    public void isConnected(final boolean isConnected) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper so dialog work runs on the UI thread whatever thread
                // delivers the callback.
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SelectCityActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (requestService.equalsIgnoreCase("getAddress.php")) {
                    try {
                        processAddressResponse(responseString);
                        // Example: success true with five items adds five rows and notifies the
                        // adapter. Success false shows the reply's message.
                        if (status){
                            if(data.size()>0) {
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter= new CityAdapter(SelectCityActivity.this, data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        }else{
                            Global.showAlertDialog(SelectCityActivity.this,message);
                        }
                    // The keyboard is hidden after each matching reply, success or not, unless an
                    // earlier step in this block threw.
                    InputMethodManager imm = (InputMethodManager) SelectCityActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getEdsearch().getWindowToken(), 0);
                    }
                    catch (Exception e) {}

                }

            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Every failed request shows the same generic text; the reply body and code are
                // not shown.
                Global.showAlertDialog(SelectCityActivity.this,getResources().getString(R.string.txt_some_thing_wrong));

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Check which request we're responding to
        if (requestCode == REQUEST_SELECT_CITY) {
            // Pass the address chosen at the nested level back to the caller
            if (data.getExtras() != null && data.getExtras().containsKey("object")) {
                // Only a nested instance that ended through onLocationSelected or its own
                // forwarding carries "object". One left with back returns an intent without
                // extras, so this instance stays open for another choice.
                AddressObject addressObject= (AddressObject) data.getExtras().get("object");
                Intent returnIntent = new Intent();
                returnIntent.putExtra("object",addressObject);
                // Passing the object on and finishing makes each level of the chain close in turn,
                // down to the original caller.
                setResult(300,returnIntent);
                finish();

            }
        }
    }

    /**
     * Appends parsed AddressObject items to data without clearing it, and reads only message when
     * success is false. Exceptions are only printed. Status and message keep their earlier values,
     * so a reply that fails after success was read as true still counts as a success, with the
     * items parsed so far.
     */
    public void processAddressResponse(String response){
        try{
            JSONObject responseObject=new JSONObject(response);
            status=responseObject.getBoolean("success");
            message=responseObject.getString("message");
            if (status){
                JSONArray itemsArray=responseObject.getJSONArray("items");
                for (int i=0;i<itemsArray.length();i++){
                    JSONObject objectItem = itemsArray.getJSONObject(i);
                    AddressObject addressObject = new Gson().fromJson(objectItem.toString(),
                            AddressObject.class);
                    data.add(addressObject);
                }
                if (responseObject.has("meta")){
                    JSONObject metaItem =responseObject.getJSONObject("meta");
                    // Replaced only when a successful reply has "meta"; otherwise the previous
                    // object stays.
                    metaObject=new Gson().fromJson(metaItem.toString(), MetaObject.class);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow takes the same exit path as the back key.
        if (id == android.R.id.home){
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onRecyclerItemClick(int position) {
        
    }

    @Override
    public void onBackPressed() {
        // Returns code 300 with no extras, so the parent instance's onActivityResult finds no
        // "object" and forwards nothing.
        Intent returnIntent = new Intent();
        setResult(300,returnIntent);
        finish();
    }

    @Override
    public void onLocationSelected(AddressObject object) {
        // Example: an entry with child_number "0" is returned to the caller at once. One with "4"
        // opens a new SelectCityActivity whose parent_id is the entry's location_id.
        if (object.child_number.equalsIgnoreCase("0")){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("object",object);
            setResult(300,returnIntent);
            finish();
        }else{
            Intent intent = new Intent(SelectCityActivity.this,SelectCityActivity.class);
            intent.putExtra("parent_id",object.location_id);
            startActivityForResult(intent,REQUEST_SELECT_CITY);
            // Plays the shared enter transition after the nested instance is launched, as onResume
            // does for the contacts screen.
            AnimUtils.activityenterAnim(SelectCityActivity.this);
        }

    }
}
