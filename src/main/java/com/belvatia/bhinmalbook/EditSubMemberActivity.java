/*
 * Lets the user edit one family sub-member: the form is filled from a MemberContactsObject passed
 * in the intent, checked, copied back into that object and sent to the server through
 * editRecord.php. onCreate builds every view in init() before filldata() writes to them, and fires
 * getDropdownData.php, whose reply supplies the business list behind the profession dialog.
 * ApiClient reports every request back to the same three listener methods, which post to the main
 * thread and tell the replies apart by service name. The shared fields status and message carry
 * each parsed reply to the code that shows it, and contactsObject collects edits from the
 * spinners, the profession dialog and the save button.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.customui.EditTextSpinner;
import com.belvatia.mediautils.MediaItem;
import com.belvatia.mediautils.MediaOptions;
import com.belvatia.mediautils.MediaPickerActivity;
import com.belvatia.models.BhinmalAddressObject;
import com.belvatia.models.BloodGroupObject;
import com.belvatia.models.BusinessObject;
import com.belvatia.models.CountryCodesObject;
import com.belvatia.models.MemberContactsObject;
import com.belvatia.models.MumbaiAddressObject;
import com.belvatia.models.ParamparaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EditSubMemberActivity extends AppCompatActivity implements  ApiResponseListener {

    /**
     * Built with this activity, which implements ApiResponseListener, so each request ends in
     * isConnected, onSuccessResponse or onErrorResponse.
     */
    ApiClient apiClient;

    EditText edfirstname,edmiddlename,edlastname,ededucation,edreligioseducation,edphone,edmobile1,edmobile2,edwhatsapp,edemail,edbusinessname,edbusinessaddress,edrelation;
    RadioGroup rggender,rgtab;
    RadioButton radmale,radfemale,radpersonal,radaddress,radprofessional;
    Button btnbirthdate,btncheck1,btncheck2,btnbusinessprofession;

    LinearLayout lay_personal,lay_professional;
    RoundedImageView ivprofilepic;
    EditTextSpinner edbloodgroup, edcountrycode;

    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches on it to
     * open the picker once access is granted.
     */
    int PICK_IMAGES = 200;
    /**
     * Request code for MediaPickerActivity; onActivityResult reads a picked photo only when this
     * code and RESULT_OK both match.
     */
    private static final int REQUEST_MEDIA = 100;
    /**
     * Holds whatever will be sent as the member image: the existing contact_image URL from
     * filldata, a local file path from the picker, or "" when neither was set.
     */
    String profile_picture = "";

    /**
     * Written by the process*Response methods and read right after them in onSuccessResponse; each
     * reply type overwrites these in turn.
     */
    boolean status=false;
    String message="";

    ArrayList<CountryCodesObject> countryCodesObjects = new ArrayList<CountryCodesObject>();
    /**
     * Tells the checkMobile.php reply which field it belongs to: 1 for edmobile1, 2 for edmobile2,
     * -1 before any check.
     */
    int checked_id = -1;
    /**
     * Taken from the "object" extra, or created on first use by a spinner listener or the
     * profession dialog.
     */
    MemberContactsObject contactsObject = null;

    // Array of choices
    String mListableItems[] ;
    /**
     * Rebuilt after each successful dropdown reply with one slot per entry in businessObjects, so
     * index i here, in mListableItems and in businessObjects all name the same business.
     */
    boolean checkedItems[] = new boolean[0];

    /**
     * These four lists are filled from the matching arrays of the getDropdownData.php reply.
     */
    ArrayList<MumbaiAddressObject> mumbaiAddressObjects= new ArrayList<MumbaiAddressObject>();
    ArrayList<ParamparaObject> paramparaObjects = new ArrayList<ParamparaObject>();
    ArrayList<BhinmalAddressObject> bhinmalAddressObjects = new ArrayList<BhinmalAddressObject>();
    ArrayList<BusinessObject> businessObjects = new ArrayList<BusinessObject>();

    ArrayList<MemberContactsObject> membersArrayList = new ArrayList<MemberContactsObject>();

    /**
     * Stays -1 unless the starting intent carries an "index" extra.
     */
    int index = -1;

    ArrayList<BloodGroupObject> bloodGroupObjects = new ArrayList<>();
    /**
     * Birth date as dd/MM/yyyy from the date dialog, or the stored birthdate from filldata; it is
     * sent as is, so "" when never set.
     */
    String selected_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sub_member);
        apiClient = new ApiClient(this);
        setActionbar();
        init();

        Bundle extras = getIntent().getExtras();
        if(extras != null){
            contactsObject = (MemberContactsObject) extras.get("object");
            if(extras.containsKey("index")) {
                index = extras.getInt("index");
            }
        }

        // The progress dialog stays up until the reply reaches one of the listener methods, which
        // dismiss it.
        Global.showProgressDialog(this);
        apiClient.getDropdownData("getDropdownData.php","1");

        // The form is filled only when an object was passed in. Without one, contactsObject stays
        // null until a spinner listener or the profession dialog creates it.
        if(contactsObject != null) {
            filldata();
        }
    }

    /**
     * The picker opens on its own current date; the chosen values are read only when OK is
     * pressed, and Dismiss leaves selected_date and the button text unchanged.
     */
    public void showDateDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle(getResources().getString(R.string.txt_select_date));

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismissPicker = (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button btnOkPicker = (Button) dialog.findViewById(R.id.btnOkPicker);


        // The change listener is empty; init is called only to keep the date the picker already
        // shows.
        datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            }

        });

        btnDismissPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnOkPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getMonth() is zero-based, hence the +1. Day 5 and month index 2 give "05" and
                // "03" after padding, so the text reads 05/03/ followed by the year.
                String day = "" + datePicker.getDayOfMonth();
                String month = "" + (datePicker.getMonth() + 1);
                String year = "" + datePicker.getYear();

                if (day.length() == 1) {
                    day = "0" + day;
                }
                if (month.length() == 1) {
                    month = "0" + month;
                }

                selected_date = day + "/" + month + "/" + year;
                btnbirthdate.setText(selected_date);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Must run before filldata(), since it looks up every view that filldata writes into and wires
     * all click, selection and tab listeners.
     */
    public void init(){

        btnbirthdate = (Button) findViewById(R.id.btnbirthdate);
        btnbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        Button btnsave = (Button) findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first name, middle name, last name and relation fields are required; they
                // are compared with "" only, so a field holding just spaces passes.
                if(edfirstname.getText().toString().equalsIgnoreCase("") || edmiddlename.getText().toString().equalsIgnoreCase("") || edlastname.getText().toString().equalsIgnoreCase("") || edrelation.getText().toString().equalsIgnoreCase("")){

                    Global.showAlertDialog(EditSubMemberActivity.this,getResources().getString(R.string.txt_please_fill_required_details));

                }else{

                    // Writes the form back into the same object that came in, so fields with no
                    // input here, such as professional, country_code and blood_group, keep the
                    // values set earlier by the dialog and spinners.
                    contactsObject.name = edfirstname.getText().toString();
                    contactsObject.surname = edlastname.getText().toString();
                    contactsObject.father_name = edmiddlename.getText().toString();
                    // When neither radio button is checked, gender keeps its previous value.
                    if(radmale.isChecked()){
                        contactsObject.gender = "male";
                    }else if(radfemale.isChecked()){
                        contactsObject.gender = "female";
                    }

                    contactsObject.phone = edphone.getText().toString();
                    contactsObject.mobile1 = edmobile1.getText().toString();
                    contactsObject.mobile2 = edmobile2.getText().toString();

                    // The form has no address fields, so each save sends these three as empty
                    // strings.
                    contactsObject.address = "";
                    contactsObject.region = "";
                    contactsObject.pincode = "";

                    contactsObject.business = edbusinessname.getText().toString();

                    contactsObject.email = edemail.getText().toString();
                    contactsObject.birthdate = selected_date;
                    contactsObject.education = ededucation.getText().toString();

                    contactsObject.business_address = edbusinessaddress.getText().toString();

                    contactsObject.religious_education = edreligioseducation.getText().toString();
                    contactsObject.whatsapp = edwhatsapp.getText().toString();

                    contactsObject.relation_to_main_person = edrelation.getText().toString();
                    contactsObject.image = profile_picture;

                    // A fresh one-element list on every save, so the request carries only this
                    // member even after repeated saves.
                    membersArrayList = new ArrayList<MemberContactsObject>();
                    membersArrayList.add(contactsObject);

                    // The network call runs off the UI thread; the reply is handled in
                    // onSuccessResponse under "editRecord.php".
                    new EditRecordsAsync(membersArrayList).execute();
                }
            }
        });

        ivprofilepic = (RoundedImageView) findViewById(R.id.ivprofilepic);
        ivprofilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImages();
            }
        });

        rgtab = (RadioGroup) findViewById(R.id.rgtab);
        radpersonal = (RadioButton) findViewById(R.id.radpersonal);
        radaddress = (RadioButton) findViewById(R.id.radaddress);
        radprofessional = (RadioButton) findViewById(R.id.radprofessional);

        // A fixed list of nine groups; the spinner's selectedIndex maps straight back into this
        // list.
        bloodGroupObjects = new ArrayList<>();
        bloodGroupObjects.add(new BloodGroupObject("A Positive"));
        bloodGroupObjects.add(new BloodGroupObject("A Negative"));
        bloodGroupObjects.add(new BloodGroupObject("B Positive"));
        bloodGroupObjects.add(new BloodGroupObject("B Negative"));
        bloodGroupObjects.add(new BloodGroupObject("AB Positive"));
        bloodGroupObjects.add(new BloodGroupObject("AB Negative"));
        bloodGroupObjects.add(new BloodGroupObject("O Positive"));
        bloodGroupObjects.add(new BloodGroupObject("O Negative"));
        bloodGroupObjects.add(new BloodGroupObject("Unknown"));

        lay_personal = (LinearLayout) findViewById(R.id.lay_personal);
        edfirstname = (EditText) findViewById(R.id.edfirstname);
        edmiddlename = (EditText) findViewById(R.id.edmiddlename);
        edlastname = (EditText) findViewById(R.id.edlastname);

        rggender = (RadioGroup) findViewById(R.id.rggender);
        radmale = (RadioButton) findViewById(R.id.radmale);
        radfemale = (RadioButton) findViewById(R.id.radfemale);

        edbloodgroup = (EditTextSpinner) findViewById(R.id.edbloodgroup);

        ededucation = (EditText) findViewById(R.id.ededucation);
        edreligioseducation = (EditText) findViewById(R.id.edreligioseducation);
        edphone = (EditText) findViewById(R.id.edphone);
        edmobile1 = (EditText) findViewById(R.id.edmobile1);
        edmobile2 = (EditText) findViewById(R.id.edmobile2);

        btncheck1 = (Button) findViewById(R.id.btncheck1);
        btncheck2 = (Button) findViewById(R.id.btncheck2);

        btncheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs exactly 10 characters; an empty field or one of, say, 9 characters shows
                // the validation alert and sends nothing.
                if(edmobile1.getText().toString().equalsIgnoreCase("") || edmobile1.getText().toString().length() != 10){

                    Global.showAlertDialog(EditSubMemberActivity.this,getResources().getString(R.string.txt_mobile_number_validate));

                }else{

                    // Set before the request so the reply, which carries no field id of its own,
                    // can clear the right box.
                    checked_id = 1;
                    Global.showProgressDialog(EditSubMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php",edmobile1.getText().toString());

                }
            }
        });

        btncheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(edmobile2.getText().toString().equalsIgnoreCase("") || edmobile2.getText().toString().length() != 10){

                    Global.showAlertDialog(EditSubMemberActivity.this,getResources().getString(R.string.txt_mobile_number_validate));

                }else{

                    checked_id = 2;
                    Global.showProgressDialog(EditSubMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php",edmobile2.getText().toString());

                }
            }
        });

        edcountrycode = (EditTextSpinner) findViewById(R.id.edcountrycode);
        // Must run before setItems, which is skipped when the asset could not be read or parsed
        // and the list stayed empty.
        fillCountryCode();
        if(countryCodesObjects.size() > 0) {
            edcountrycode.setItems(countryCodesObjects);
        }
        edcountrycode.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object item, int selectedIndex) {
                if(contactsObject == null){
                    contactsObject = new MemberContactsObject();
                }

                // selectedIndex is an index into countryCodesObjects, the same list handed to
                // setItems, so both stay in the same order.
                contactsObject.country_code = countryCodesObjects.get(selectedIndex).code;
            }
        });

        edwhatsapp = (EditText) findViewById(R.id.edwhatsapp);
        edemail = (EditText) findViewById(R.id.edemail);
        edrelation = (EditText) findViewById(R.id.edrelation);

        lay_professional = (LinearLayout) findViewById(R.id.lay_professional);
        edbusinessname = (EditText) findViewById(R.id.edbusinessname);
        edbusinessaddress = (EditText) findViewById(R.id.edbusinessaddress);

        btnbusinessprofession = (Button) findViewById(R.id.btnbusinessprofession);

        btnbusinessprofession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(EditSubMemberActivity.this);
                builder.setTitle("Select Business Profession");
                // mListableItems and checkedItems are built only after a successful
                // getDropdownData.php response. Until then mListableItems is null and
                // checkedItems empty.
                builder.setMultiChoiceItems(mListableItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Ticks are saved in checkedItems, so opening the dialog again shows the
                        // previous choice until a new dropdown reply rebuilds the arrays.
                        checkedItems[which] = isChecked;
                    }
                });

                builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        String businessIds = "";
                        String businessNames = "";

                        // Each ticked position adds its business_id and name with a trailing
                        // comma; ticking positions whose ids are 4 and 9 builds "4," then "4,9,"
                        // before getCleanString is applied.
                        for(int j = 0; j < checkedItems.length; j++){
                            if(checkedItems[j]){
                                businessIds += businessObjects.get(j).business_id + ",";
                                businessNames += businessObjects.get(j).business + ",";
                            }
                        }
                        btnbusinessprofession.setText(Global.getCleanString(businessNames));
                        if(contactsObject == null){
                            contactsObject = new MemberContactsObject();
                        }
                        // The names and ids are stored side by side in the same order, so the Nth
                        // name matches the Nth id.
                        contactsObject.professional = Global.getCleanString(businessNames);
                        contactsObject.professional_id = Global.getCleanString(businessIds);

                        dialogInterface.dismiss();
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                AlertDialog mDialog = builder.create();
                mDialog.show();

            }
        });


        if(bloodGroupObjects.size() > 0) {
            edbloodgroup.setItems(bloodGroupObjects);
        }
        edbloodgroup.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object item, int selectedIndex) {
                if(contactsObject == null){
                    contactsObject = new MemberContactsObject();
                }

                contactsObject.blood_group = bloodGroupObjects.get(selectedIndex).blood_group;
            }
        });

        // Only the personal and professional tabs have a case; picking radaddress changes neither
        // layout.
        rgtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radpersonal:
                        lay_personal.setVisibility(View.VISIBLE);
                        lay_professional.setVisibility(View.GONE);
                        break;
                    case R.id.radprofessional:
                        lay_personal.setVisibility(View.GONE);
                        lay_professional.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    /**
     * Reads the whole country-code asset into one buffer sized by available(), decodes it as UTF-8
     * and returns null if any IOException occurs.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("country_code_json.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Expects a top-level "countries" array whose elements Gson maps onto CountryCodesObject. The
     * list is reset first, and any exception is swallowed, leaving only the entries added before
     * it was thrown.
     */
    public void fillCountryCode(){
        countryCodesObjects = new ArrayList<>();
        CountryCodesObject object = null;
        String jsonString = loadJSONFromAsset();
        try{
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray jsonArray = jsonObject.getJSONArray("countries");
            if(jsonArray != null && jsonArray.length() > 0){
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    Gson gson = new Gson();
                    object = gson.fromJson(jObject.toString(),CountryCodesObject.class);
                    countryCodesObjects.add(object);
                }
            }

        }catch(Exception e){

        }
    }

    /**
     * Needs a non-null contactsObject and the views found by init(); onCreate calls it only when
     * an object was passed in.
     */
    public void filldata(){
        if(contactsObject.contact_image != null && !contactsObject.contact_image.equals("")) {
            // Keeping the existing image URL means a save without picking a new photo sends the
            // old image back.
            profile_picture = contactsObject.contact_image;
            // Loaded at 100x100 with a centre crop; the placeholder shows while loading and also
            // when the load fails.
            Picasso.with(EditSubMemberActivity.this).load(contactsObject.contact_image).resize(100, 100).centerCrop().placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder).into(ivprofilepic);
        }

        edfirstname.setText(contactsObject.name);
        edmiddlename.setText(contactsObject.father_name);
        edlastname.setText(contactsObject.surname);

        // Any gender value other than "male", in any case, ticks the female button.
        if(contactsObject.gender.equalsIgnoreCase("male")){
            radmale.setChecked(true);
        }else {
            radfemale.setChecked(true);
        }
        edbloodgroup.setText(contactsObject.blood_group);
        ededucation.setText(contactsObject.education);
        edreligioseducation.setText(contactsObject.religious_education);
        edphone.setText(contactsObject.phone);
        edmobile1.setText(contactsObject.mobile1);
        edmobile2.setText(contactsObject.mobile2);
        edwhatsapp.setText(contactsObject.whatsapp);
        edemail.setText(contactsObject.email);
        btnbirthdate.setText(contactsObject.birthdate);
        // Copied so that saving without opening the date dialog keeps the stored birth date.
        selected_date = contactsObject.birthdate;
        edrelation.setText(contactsObject.relation_to_main_person);
        edbusinessname.setText(contactsObject.business);
        edbusinessaddress.setText(contactsObject.business_address);
        // Only the button text is restored; checkedItems are all false when built from the
        // dropdown reply, so the dialog starts with nothing ticked.
        btnbusinessprofession.setText(contactsObject.professional);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Edit Sub Member");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed so it ends the activity the same way
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Runs after super.onBackPressed(), so the AnimUtils call is made as the activity
        // finishes, both from the back key and from a successful save.
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper keeps dialog work on the UI thread whichever thread ApiClient
        // calls back on.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The progress dialog is closed whether or not a connection exists; the
                // no-internet dialog follows only when isConnected is false.
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(EditSubMemberActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int responseCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Each branch parses first and only then reads status and message. A dropdown or
                // check reply that fails to parse leaves the values from an earlier response in
                // place; an edit reply that fails reads as a failure with the generic error.
                if(requestService.equalsIgnoreCase("getDropdownData.php")) {
                    try{
                        processDropDownResponse(responseString);
                        // When status is true, the dialog arrays are rebuilt from the full
                        // businessObjects list with every item unticked.
                        if(status){
                            mListableItems = new String[businessObjects.size()];
                            checkedItems = new boolean[businessObjects.size()];
                            for(int i=0; i < businessObjects.size(); i++){
                                BusinessObject businessObject = businessObjects.get(i);
                                mListableItems[i] = businessObject.business;
                                checkedItems[i] = false;
                            }
                        }else{
                            // A reply with success false shows the server's message and leaves the
                            // profession arrays as they were.
                            Global.showAlertDialog(EditSubMemberActivity.this,message);
                        }

                    }catch(Exception e){

                    }


                }

                if(requestService.equalsIgnoreCase("editRecord.php")) {
                    try{
                        processEditMemberResponse(responseString);
                        // The message is shown for both outcomes; only success closes the
                        // activity, so after a failure the form stays open for another try.
                        Global.showAlertDialog(EditSubMemberActivity.this,message);
                        if(status){
                            onBackPressed();
                        }

                    }catch(Exception e){

                    }


                }

                if(requestService.equalsIgnoreCase("checkMobile.php")) {
                    try{
                        processCheckNumberResponse(responseString);
                        // The server message is shown either way; when status is false the number
                        // is cleared from whichever field checked_id names.
                        Global.showAlertDialog(EditSubMemberActivity.this,message);
                        if(!status) {
                            if (checked_id == 1) {
                                edmobile1.setText("");
                            } else if (checked_id == 2) {
                                edmobile2.setText("");
                            }
                        }
                    }catch(Exception e){

                    }
                }

            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int errorCode) {
        // Every failed request, whatever its service, ends with the same generic alert; fields,
        // checked_id and contactsObject are left as they were.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(EditSubMemberActivity.this,getResources().getString(R.string.txt_some_thing_wrong));

            }
        });
    }

    /**
     * Expects a boolean "success" and a string "message". On any parse failure it sets status
     * false and a generic error message, so the caller always has a result to show.
     */
    public void processEditMemberResponse(String responseString){

        Log.d("Response String", responseString);
        JSONObject json = null;
        try {
            json = new JSONObject(responseString);
            status = json.getBoolean("success");
            message = json.getString("message");

        }catch(Exception e){
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }

    }


    /**
     * Entries are added to the existing lists without clearing them first, and order follows the
     * reply, which is what keeps checkedItems positions matched to businessObjects. Arrays missing
     * from the reply are skipped, and a parse error keeps whatever was added before it.
     */
    public void processDropDownResponse(String responseString){

        JSONObject json = null;
        try {
            json = new JSONObject(responseString);
            status = json.getBoolean("success");
            message = json.getString("message");

            if(status){
                if(json.has("professionals")) {
                    JSONArray jsonArray1 = json.getJSONArray("professionals");
                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject jObject = jsonArray1.getJSONObject(i);
                        Gson gson = new Gson();
                        BusinessObject object = gson.fromJson(jObject.toString(), BusinessObject.class);
                        businessObjects.add(object);
                    }
                }

                if(json.has("bhinmal_address")) {
                    JSONArray jsonArray2 = json.getJSONArray("bhinmal_address");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jObject = jsonArray2.getJSONObject(j);
                        Gson gson = new Gson();
                        BhinmalAddressObject object = gson.fromJson(jObject.toString(), BhinmalAddressObject.class);
                        bhinmalAddressObjects.add(object);
                    }
                }

                if(json.has("parampara_address")) {
                    JSONArray jsonArray3 = json.getJSONArray("parampara_address");
                    for (int k = 0; k < jsonArray3.length(); k++) {
                        JSONObject jObject = jsonArray3.getJSONObject(k);
                        Gson gson = new Gson();
                        ParamparaObject object = gson.fromJson(jObject.toString(), ParamparaObject.class);
                        paramparaObjects.add(object);
                    }
                }

                if(json.has("mumbai_address")) {
                    JSONArray jsonArray4 = json.getJSONArray("mumbai_address");
                    for (int k = 0; k < jsonArray4.length(); k++) {
                        JSONObject jObject = jsonArray4.getJSONObject(k);
                        Gson gson = new Gson();
                        MumbaiAddressObject object = gson.fromJson(jObject.toString(), MumbaiAddressObject.class);
                        mumbaiAddressObjects.add(object);
                    }
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets the shared status and message from the "success" and "message" keys; a reply that fails
     * to parse leaves both at their earlier values.
     */
    public void processCheckNumberResponse(String responseString){
        JSONObject json = null;
        try {
            json = new JSONObject(responseString);
            status = json.getBoolean("success");
            message = json.getString("message");

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void pickImages(){

        // Before Android M, or with READ_EXTERNAL_STORAGE already granted, the picker opens at
        // once; otherwise the permission is requested and the picker opens from
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGES);
        }
        else{

            // Limited to a single photo, which onActivityResult then uses as the profile picture.
            MediaOptions options = new MediaOptions.Builder()
                    .selectPhoto().canSelectMultiPhoto(false)
                    .build();
            if (options != null) {
                MediaPickerActivity.open(this, REQUEST_MEDIA, options);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Repeats the picker setup from pickImages so the flow carries on after the user grants
        // access.
        if (requestCode == PICK_IMAGES)
        {
            // If permission is denied or the request dismissed (empty results), nothing happens and
            // the picker does not open.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                MediaOptions options = new MediaOptions.Builder()
                        .selectPhoto().canSelectMultiPhoto(false)
                        .build();
                if (options != null) {
                    MediaPickerActivity.open(this, REQUEST_MEDIA, options);
                }
            }
        }
    }

    /**
     * Only moves editRecords off the UI thread; there is no onPostExecute, so the progress dialog
     * opened here is closed by the listener callbacks.
     */
    public class EditRecordsAsync extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the one-element list built on save; the task does not change it.
         */
        ArrayList<MemberContactsObject> memberContactsObjects;
        EditRecordsAsync(ArrayList<MemberContactsObject> memberContactsArrayList){
            this.memberContactsObjects = memberContactsArrayList;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Global.showProgressDialog(EditSubMemberActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {
            apiClient.editRecords("editRecord.php",memberContactsObjects);
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result for another request code, leaves profile_picture and the
        // image view unchanged.
        if(requestCode == REQUEST_MEDIA && resultCode == RESULT_OK){
            List<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);

            if (mMediaSelectedList != null) {
                // Each item overwrites profile_picture, so with the single-photo option the one
                // picked photo becomes the value sent on save.
                for (MediaItem mediaItem : mMediaSelectedList) {
                    profile_picture = mediaItem.getPathOrigin(EditSubMemberActivity.this);

                    File imgFile = new File(profile_picture);
                    // Loaded from the local file with the same 100x100 centre-crop settings as the
                    // server image in filldata.
                    Picasso.with(EditSubMemberActivity.this).load(imgFile).resize(100, 100).centerCrop().placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder).into(ivprofilepic);

                }
            }else{
                Log.e("TAG", "Error to get media, NULL");

            }
        }
    }
}
