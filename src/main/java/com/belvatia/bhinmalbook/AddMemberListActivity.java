/*
 * Builds a membership submission from two drafts kept in preferences: "MAIN_PERSON" holds one
 * member as a JSON object string, and "FAMILY_MEMBER" holds a JSON array of members. The drafts
 * are edited in other activities, so onResume re-reads both through fillData and redraws the
 * header and list each time the screen returns. Clear wipes both keys after confirmation. Submit
 * sends the main person followed by the family members to addRecords.php on a background thread.
 * Results come back through the ApiResponseListener callbacks, which hop to the main thread, and a
 * success empties the drafts and restarts the app at LoginActivity.
 */
package com.belvatia.bhinmalbook;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.AddMembersContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.MemberContactsObject;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.belvatia.utils.AnimUtils.activityenterAnim;
import static com.belvatia.utils.AnimUtils.activityexitAnim;
import static com.belvatia.utils.Global.dismissProgressDialog;
import static com.belvatia.utils.Global.getPreference;
import static com.belvatia.utils.Global.noInternetConnectionDialog;
import static com.belvatia.utils.Global.showAlertDialog;
import static com.belvatia.utils.Global.showProgressDialog;
import static com.belvatia.utils.Global.storePreference;

public class AddMemberListActivity extends AppCompatActivity implements ApiResponseListener {
    LinearLayout lay_main_person,lay_add_person;
    ApiClient apiClient;
    ImageView ivprofilepic;
    TextView tvname,tvorganization;
    ListView lvdata;
    AddMembersContactsAdapter addMembersContactsAdapter;
    Button btnclear,btnsubmit;
    /**
     * Set by processAddMemberResponse and read right after it in onSuccessResponse. They describe
     * only the latest addRecords.php response.
     */
    boolean status = false;
    String message="";
    /**
     * Replaced in fillData whenever a main person is stored. Otherwise it keeps its last value.
     */
    MemberContactsObject mainMemberContact = new MemberContactsObject();
    ArrayList<MemberContactsObject> membersArrayList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_member_list);
        apiClient = new ApiClient(AddMemberListActivity.this);
        setActionbar();

        lay_main_person = (LinearLayout) findViewById(R.id.lay_main_person);
        lay_add_person = (LinearLayout) findViewById(R.id.lay_add_person);
        ivprofilepic = (ImageView) findViewById(R.id.ivprofilepic);
        tvname = (TextView) findViewById(R.id.tvname);
        tvorganization = (TextView) findViewById(R.id.tvorganization);
        lay_main_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the stored main person passes it as the "object" extra, so the editor
                // starts from the saved draft. With no draft, the editor opens empty.
                String dataString = getPreference("MAIN_PERSON","");
                Intent intent = new Intent(AddMemberListActivity.this,AddMemberActivity.class);
                if(!dataString.equals("") && dataString!=null){
                    MemberContactsObject contactsObject = new Gson().fromJson(dataString,MemberContactsObject.class);
                    intent.putExtra("object",contactsObject);
                }

                startActivity(intent);
                activityenterAnim(AddMemberListActivity.this);
            }
        });
        // Only a starting state. fillData, called from onResume, sets the real visibility from the
        // stored draft.
        lay_main_person.setVisibility(View.GONE);
        lay_add_person.setVisibility(View.VISIBLE);
        lay_add_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddMemberListActivity.this,AddMemberActivity.class);
                startActivity(intent);
                activityenterAnim(AddMemberListActivity.this);
            }
        });
        lvdata = (ListView) findViewById(R.id.lvdata);
        btnclear = (Button) findViewById(R.id.btnclear);
        btnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dataString = getPreference("MAIN_PERSON","");
                String dataString1 = getPreference("FAMILY_MEMBER","");
                // The dialog reports an already empty form only when both keys are empty. One
                // non-empty key is enough to offer clearing.
                if(dataString.equals("") && dataString1.equalsIgnoreCase("")){
                    showAlertDialog(AddMemberListActivity.this,getResources().getString(R.string.txt_form_is_already_empty));
                }else{
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            AddMemberListActivity.this);
                    alertDialogBuilder.setCancelable(false);

                    alertDialogBuilder.setMessage(getResources().getString(R.string.txt_clear_member_message));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                            // Both keys are emptied before fillData runs. fillData then redraws
                            // the screen with the add prompt and an empty list.
                            storePreference("MAIN_PERSON", "");
                            storePreference("FAMILY_MEMBER", "");
                            fillData();
                        }
                    });
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.txt_no),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                            dialog.dismiss();
                        }}
                    );

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();

                }
            }
        });
        btnsubmit = (Button) findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The main person always goes first, followed by the family members in stored
                // array order. For example, one main person and two members give a list of 3.
                ArrayList<MemberContactsObject> memberContactsObjects = new ArrayList<>();
                String dataString = getPreference("MAIN_PERSON","");
                if(!dataString.equals("") && dataString!=null){
                    MemberContactsObject contactsObject = new Gson().fromJson(dataString,MemberContactsObject.class);
                    memberContactsObjects.add(contactsObject);
                }
                // A main person is required to submit. The family list may be empty.
                if(dataString.equals("")){
                    showAlertDialog(AddMemberListActivity.this,getResources().getString(R.string.txt_fill_your_information));
                }else{
                    String dataString1 = getPreference("FAMILY_MEMBER","");
                    // A malformed "FAMILY_MEMBER" string adds no members if the array itself fails
                    // to parse. It keeps the members read so far if one element fails. Either way
                    // the submission below still runs with the list built so far.
                    try{
                        if(!dataString1.equals("") && dataString1!=null){
                            JSONArray dataArray = new JSONArray(dataString1);
                            for(int i = 0; i < dataArray.length(); i++) {
                                JSONObject object = dataArray.getJSONObject(i);
                                String dataObj = object.toString();
                                MemberContactsObject contactsObject1 = new Gson().fromJson(dataObj,MemberContactsObject.class);
                                memberContactsObjects.add(contactsObject1);
                            }
                        }
                    }catch(JSONException e){ e.printStackTrace();}
                    new AddRecordsAsync(memberContactsObjects).execute();
                }
            }
        });

        // The footer is added here, before fillData sets an adapter in onResume. Older ListView
        // versions accept footers only before setAdapter.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Footer View
        View footerLayout = inflater.inflate(R.layout.footer_add_person, null, false);
        lvdata.addFooterView(footerLayout);

        // The footer opens the family-member editor. The new member shows up through onResume when
        // this screen returns.
        footerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AddMemberListActivity.this,AddSubMemberActivity.class);
                startActivity(intent);
                activityenterAnim(AddMemberListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes saved by the member editors while this activity was in
        // the background.
        fillData();
    }

    /**
     * Rebuilds the whole screen from preferences. If a main person is stored, it fills the header
     * card and swaps it in for the add prompt. It then parses each element of the "FAMILY_MEMBER"
     * array into a new list and binds a new adapter. On a JSONException the list keeps only the
     * members parsed before the failure.
     */
    public void fillData(){
        String dataString = getPreference("MAIN_PERSON","");
        if(!dataString.equals("") && dataString!=null){
            mainMemberContact = new Gson().fromJson(dataString,MemberContactsObject.class);
            lay_main_person.setVisibility(View.VISIBLE);
            lay_add_person.setVisibility(View.GONE);
            // The image field is treated as a local file path. It is resized to 100x100 and
            // center-cropped, and the placeholder shows both while loading and when loading fails.
            File file = new File(mainMemberContact.image);
            Picasso.with(AddMemberListActivity.this)
                    .load(file)
                    .resize(100, 100)
                    .centerCrop()
                    .placeholder(R.drawable.user_place_holder)
                    .error(R.drawable.user_place_holder)
                    .into(ivprofilepic);
            tvname.setText(mainMemberContact.name+" "+mainMemberContact.father_name+" "+mainMemberContact.surname);
            tvorganization.setText(mainMemberContact.business);
        }else{
            lay_add_person.setVisibility(View.VISIBLE);
            lay_main_person.setVisibility(View.GONE);
        }
        // A fresh list and adapter on every call mean rows removed from preferences never linger
        // on screen.
        membersArrayList = new ArrayList<>();
        String dataString1 = getPreference("FAMILY_MEMBER","");
        if(!dataString1.equals("") && dataString1!=null){
            try{
                JSONArray dataArray = new JSONArray(dataString1);
                for(int i = 0; i < dataArray.length(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    String dataObj = object.toString();
                    MemberContactsObject contactsObject1 = new Gson().fromJson(dataObj,MemberContactsObject.class);
                    membersArrayList.add(contactsObject1);
                }
            }catch(JSONException e){ e.printStackTrace();}
        }
        addMembersContactsAdapter = new AddMembersContactsAdapter(AddMemberListActivity.this,membersArrayList);
        lvdata.setAdapter(addMembersContactsAdapter);
    }

    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        // The toolbar's built-in title is hidden above, so the heading is set on the layout's own
        // TextView.
        tvtitle.setText("Add Member");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow goes through onBackPressed so it plays the same exit animation as the
            // hardware back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        activityexitAnim(this);
    }
    /**
     * onPreExecute shows the progress dialog on the UI thread, and doInBackground makes the
     * request off it. There is no onPostExecute, so the listener callbacks are what dismiss the
     * dialog.
     */
    public class AddRecordsAsync extends AsyncTask<Void, Void, Void> {

        ArrayList<MemberContactsObject> memberContactsObjects = new ArrayList<>();

        AddRecordsAsync(ArrayList<MemberContactsObject> memberContactsObjects) {
            this.memberContactsObjects = memberContactsObjects;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(AddMemberListActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            apiClient.createRecords("addRecords.php",memberContactsObjects);
            return null;
        }
    }
    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets these callbacks arrive on any thread while the dialogs
        // are still touched on the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // Post it to this handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                if(!isConnected)
                    noInternetConnectionDialog(AddMemberListActivity.this);
            }
        });
    }
    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Post it to this handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // A response to addRecords.php shows the server message; only a success clears both
                // draft keys and restarts at LoginActivity.
                if (requestService.equalsIgnoreCase("addRecords.php")) {
                    try {
                        processAddMemberResponse(responseString);
                        showAlertDialog(AddMemberListActivity.this,message);
                        if (!status) return;

                        storePreference("MAIN_PERSON", "");
                        storePreference("FAMILY_MEMBER", "");
                        Intent intent = new Intent(AddMemberListActivity.this,LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes this activity and everything beneath
                        // it, so back cannot return to the submitted form.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                        activityexitAnim(AddMemberListActivity.this);

                    } catch (Exception e) {
                    }
                }
            }
        });
    }
    @Override
    public void onErrorResponse(String requestService, String responseString, int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Post it to this handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The drafts are left as they are on error, so the same data can be submitted
                // again.
                dismissProgressDialog();
                showAlertDialog(AddMemberListActivity.this,getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }
    /**
     * Expects a body like {"success": true, "message": "..."}. On parse failure, status is false
     * and message the generic error.
     */
    public void processAddMemberResponse(String response){
        Log.d("Response String",response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
        } catch (Exception e) { e.printStackTrace(); status = false; message = getResources().getString(R.string.txt_some_thing_wrong); }
    }
}
