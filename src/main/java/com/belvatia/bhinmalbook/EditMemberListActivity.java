/*
 * Lets the signed-in user view and edit their own member record and their family members. Each
 * onResume clears the MAIN_PERSON and FAMILY_MEMBER preferences, reads the stored user and asks
 * for getUserProfile.php. processContactsResponse writes the reply back into those two
 * preferences, and updateData rebuilds the header and list from them. The preferences carry the
 * data from parsing to display, and the screen reloads whenever it returns to the foreground, such
 * as after an edit screen closes. The list footer, the main-person row and the add-person row each
 * open a different editing activity. AddRecordsAsync sends records to addRecords.php off the main
 * thread.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.EditMembersContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.MemberContactsObject;
import com.belvatia.models.UserObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditMemberListActivity extends AppCompatActivity implements ApiResponseListener {

    EditMembersContactsAdapter editMembersContactsAdapter;
    LinearLayout lay_main_person,lay_add_person;
    ApiClient apiClient;
    ImageView ivprofilepic;
    TextView tvname,tvorganization;
    ListView lvdata;
    boolean status = false;
    String message = "";
    /**
     * Starts as an empty object and is replaced by updateData; the footer click reads its
     * contacts_id as "parent_id".
     */
    MemberContactsObject mainMemberContact=new MemberContactsObject();
    /**
     * Rebuilt on each updateData; the item click indexes it by list position.
     */
    ArrayList<MemberContactsObject> membersArrayList =new ArrayList<>();
    UserObject userObject = new UserObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_member_list);
        lay_main_person=findViewById(R.id.lay_main_person);
        lay_add_person=findViewById(R.id.lay_add_person);
        ivprofilepic=findViewById(R.id.ivprofilepic);
        tvname=findViewById(R.id.tvname);
        tvorganization=findViewById(R.id.tvorganization);
        lvdata=findViewById(R.id.lvdata);

        LayoutInflater layoutInflater=(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        View view=layoutInflater.inflate(R.layout.footer_add_person,null,false);
        // Added before updateData calls setAdapter, so every later adapter is wrapped with this
        // footer; older platform versions require the footer before setAdapter.
        lvdata.addFooterView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditMemberListActivity.this,AddNewSubMemberActivity.class);
                if(mainMemberContact!=null) {
                    intent.putExtra("parent_id", mainMemberContact.contacts_id);
                }
                startActivity(intent);
                AnimUtils.activityenterAnim(EditMemberListActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new client is built on every resume.
        apiClient = new ApiClient(EditMemberListActivity.this);
        String user = Global.getPreference("PREF_USER", "");
        // With no stored user, userObject keeps its previous or initial value, and the request
        // below uses that contacts_id.
        if (user != null && !user.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(user, UserObject.class);
        }

        // Cleared before the request, so updateData shows only what this reply stores; a reply
        // without "family_members" leaves the list empty.
        Global.storePreference("MAIN_PERSON", "");
        Global.storePreference("FAMILY_MEMBER", "");
        setActionbar();
        lay_main_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mainPersonString=Global.getPreference("MAIN_PERSON","");
                Intent intent=new Intent(EditMemberListActivity.this,EditMemberActivity.class);
                // Read when clicked, so it reflects the latest stored reply; when it is empty,
                // EditMemberActivity opens without an "object" extra.
                if(!mainPersonString.equals("") && mainPersonString!=null) {
                    MemberContactsObject memberContactsObject = new Gson().fromJson(mainPersonString, MemberContactsObject.class);
                    intent.putExtra("object",memberContactsObject);
                }
                startActivity(intent);
                AnimUtils.activityenterAnim(EditMemberListActivity.this);
            }
        });
        // Starting state until a successful reply arrives: add row shown, main row hidden.
        lay_main_person.setVisibility(View.GONE);
        lay_add_person.setVisibility(View.VISIBLE);
        lay_add_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(EditMemberListActivity.this,AddMemberActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(EditMemberListActivity.this);
            }
        });


        // onSuccessResponse, onErrorResponse or isConnected dismisses this dialog.
        Global.showProgressDialog(EditMemberListActivity.this);
        apiClient.getUserProfile("getUserProfile.php", userObject.contacts_id,userObject.contacts_id);
    }

    public void updateData(){
        String mainPersonString=Global.getPreference("MAIN_PERSON","");
        // No stored main person shows the add row instead of the main row.
        if(mainPersonString.equals("") || mainPersonString==null) {
            lay_add_person.setVisibility(View.VISIBLE);
            lay_main_person.setVisibility(View.GONE);
        }else {
            mainMemberContact = new Gson().fromJson(mainPersonString, MemberContactsObject.class);
            lay_main_person.setVisibility(View.VISIBLE);
            lay_add_person.setVisibility(View.GONE);
            // With no image URL, ivprofilepic keeps whatever it already showed.
            if (mainMemberContact.contact_image != null && !mainMemberContact.contact_image.equalsIgnoreCase("")) {
                // Picasso loads the image at 100 by 100 pixels with a center crop and shows the
                // placeholder while loading and on error.
                Picasso.with(EditMemberListActivity.this).load(mainMemberContact.contact_image).resize(100,100).centerCrop().placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder).into(ivprofilepic);
            }
            // String concatenation prints any null field as "null", for example "Ravi null Shah".
            tvname.setText(mainMemberContact.name + " " + mainMemberContact.father_name + " " + mainMemberContact.surname);
            tvorganization.setText(mainMemberContact.business);
        }
        // A fresh list on each call keeps repeated resumes from piling up entries.
        membersArrayList =new ArrayList<>();
        String familyMemberString=Global.getPreference("FAMILY_MEMBER","");
        if(!familyMemberString.equals("") && familyMemberString!=null) {
            try {
                // Malformed text throws here and adds nothing. A non-object element throws at
                // getJSONObject, and the elements before it stay in the list.
                JSONArray familyArray=new JSONArray(familyMemberString);
                for(int i=0;i<familyArray.length();i++){
                    JSONObject object=familyArray.getJSONObject(i);
                    MemberContactsObject memberContactsObject=new Gson().fromJson(object.toString(),MemberContactsObject.class);
                    membersArrayList.add(memberContactsObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        editMembersContactsAdapter = new EditMembersContactsAdapter(EditMemberListActivity.this, membersArrayList);
        lvdata.setAdapter(editMembersContactsAdapter);
        lvdata.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                Intent intent = new Intent(EditMemberListActivity.this, EditSubMemberActivity.class);
                // pos is the row's index, so the third row sends index 2 with
                // membersArrayList.get(2).
                intent.putExtra("index", pos);
                intent.putExtra("object", membersArrayList.get(pos));
                startActivity(intent);
                AnimUtils.activityenterAnim(EditMemberListActivity.this);
            }
        });
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Edit Member");


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(EditMemberListActivity.this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (isConnected == false) {
                    Global.noInternetConnectionDialog(EditMemberListActivity.this);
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
                // Each service name is checked on its own, and the reply's message is shown
                // whatever status it carries.
                if (requestService.equalsIgnoreCase("addRecords.php")) {
                    try {
                        processAddMemberResponse(responseString);
                        Global.showAlertDialog(EditMemberListActivity.this, message);
                    } catch (Exception e) {
                    }
                }

                if (requestService.equalsIgnoreCase("getUserProfile.php")) {
                    try {
                        processContactsResponse(responseString);
                        // status and message were set by processContactsResponse just above.
                        if (status) {
                            updateData();
                        }
                        else {
                            Global.showAlertDialog(EditMemberListActivity.this, message);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Stores "family_members" and the first "main_person" element in preferences. If the reply
     * cannot be read, or "main_person" is missing (getJSONArray throws after FAMILY_MEMBER may
     * already be stored), status is false and message the generic error.
     */
    public void processContactsResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            if (status) {

                if (jsonObject.has("family_members")) {
                    JSONArray family_members_array = jsonObject.getJSONArray("family_members");
                    Global.storePreference("FAMILY_MEMBER", family_members_array.toString());
                }
                JSONArray mainPersonJsonArray = jsonObject.getJSONArray("main_person");
                // An empty array stores nothing, so MAIN_PERSON stays cleared and updateData shows
                // the add row.
                if (mainPersonJsonArray.length() > 0) {
                    Global.storePreference("MAIN_PERSON", mainPersonJsonArray.getJSONObject(0).toString());
                }


                if (jsonObject.has("meta")) {
                    jsonObject.getJSONObject("meta");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The preferences stay cleared from onResume, but updateData is not called, so the
                // rows keep their current visibility.
                Global.showAlertDialog(EditMemberListActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }



    /**
     * Parses the reply to addRecords.php. If it cannot be read, status and message keep their
     * previous values, so the dialog shown next repeats the last message.
     */
    public void processAddMemberResponse(String responseString) {
        Log.d("Response String", responseString);
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the progress dialog on the main thread, then sends the records in the background. It
     * has no onPostExecute, so only the response callbacks dismiss the dialog.
     */
    public class AddRecordsAsync extends AsyncTask<Void, Void, Void> {
        ArrayList<MemberContactsObject> memberContactsObjects;
        AddRecordsAsync(ArrayList<MemberContactsObject> memberContactsObjects) {
            this.memberContactsObjects = memberContactsObjects;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Global.showProgressDialog(EditMemberListActivity.this);
        }
        @Override
        protected Void doInBackground(Void... params) {
            // In onSuccessResponse, the branch for this service name dismisses the dialog and
            // shows the reply's message.
            apiClient.createRecords("addRecords.php", memberContactsObjects);
            return null;
        }
    }
}
