/*
 * Collects a main member's personal, address and professional details across three tabbed layouts
 * and hands them as Gson JSON to Global.storePreference under MAIN_PERSON. onCreate binds views
 * and listeners in init, restores a MemberContactsObject passed as the "object" extra through
 * filldata, and requests dropdown lists from the server. The ApiResponseListener callbacks parse
 * replies on the main thread and fill the address, parampara and profession pickers. Spinner
 * listeners, dialogs and the save step all write into the shared contactsObject, creating it on
 * first use. Each non-empty mobile number has to pass a checkMobile.php call before the save
 * button lets saveDetails run.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.belvatia.models.AddressObject;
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

/**
 * Acts as its own ApiResponseListener, so replies to both kinds of request it sends arrive in the
 * callbacks below and are told apart by the service name.
 */
public class AddMemberActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Created in onCreate with this activity as listener; used for the dropdown load and both
     * mobile checks.
     */
    ApiClient apiClient;

    /* image picker global variables */
    private static final int REQUEST_MEDIA = 100;
    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult;
     * REQUEST_MEDIA is the separate code for the picker result itself.
     */
    int PICK_IMAGES=200;
    /**
     * Request code for SelectCityActivity, matched in onActivityResult whatever the result code.
     */
    int REQUEST_SELECT_CITY=300;
    /**
     * Local file path of the chosen or restored profile image; stays empty when none was picked
     * and is copied into contactsObject.image on save.
     */
    String profile_picture = "";
    /**/

    RoundedImageView ivprofilepic;
    /**
     * Only one of these is visible at a time, switched by the rgtab listener.
     */
    LinearLayout lay_personal, lay_address, lay_professional;

    RadioButton radpersonal, radprofessional, radaddress;
    RadioGroup rgtab;

    /***************************************************** lay_personal start *****************************************************/

    EditText edfirstname, edmiddlename, edlastname,edphone,edmobile1,edmobile2,edwhatsapp,edemail,ededucation,edreligioseducation,edmumbaireligiousaddress;
    RadioGroup rggender;
    RadioButton  radmale, radfemale;
    Button btnbirthdate,btncheck1,btncheck2;
    EditTextSpinner edcountrycode;
    EditTextSpinner edbloodgroup,edbhinmalparampara,edmumbaiaddress,edbhinmaladdress;
    RadioGroup rgloni;
    RadioButton rbaccept,rbdontaccept;
    Button btnsave,btnselectcity;
    /**
     * These flags are set only by a successful checkMobile.php response, and cleared when the
     * number is edited.
     */
    boolean mobileChecked1=false,mobileChecked2=false;
    /**
     * Shared by both response parsers: holds the success flag of whichever response was parsed
     * last, so it must be read right after the matching process call.
     */
    boolean status = false;
    /**
     * Server message from the last parsed response, shown for a failed dropdown load and after
     * every mobile check.
     */
    String message="";
    /**
     * Which mobile field the pending checkMobile.php call is for: 1 or 2, and -1 before any check.
     * The response handler reads it to pick the flag or field to update.
     */
    int checked_id=-1;

    /**
     * Loaded from the bundled asset in fillCountryCode; spinner positions index straight into it.
     */
    ArrayList<CountryCodesObject> countryCodesObjects = new ArrayList<>();

    /**
     * Set only from SelectCityActivity's result and cleared each time that screen is opened; when
     * set, it overrides the Mumbai address in saveDetails.
     */
    AddressObject addressObject = null;
    /**
     * The three address lists and businessObjects are filled by processDropDownResponse; each
     * spinner position is an index into the list given to that spinner.
     */
    ArrayList<MumbaiAddressObject> mumbaiAddressObjects = new ArrayList<>();
    ArrayList<ParamparaObject> paramparaObjects = new ArrayList<>();
    ArrayList<BhinmalAddressObject> bhinmalAddressObjects = new ArrayList<>();
    ArrayList<BusinessObject> businessObjects = new ArrayList<>();
    /**
     * Replaced in init by a fixed list of nine entries; no server data is involved.
     */
    ArrayList<BloodGroupObject> bloodGroupObjects = new ArrayList<>();

    /**
     * The record being edited. It comes from the "object" extra or is created by whichever
     * listener or save step first needs it, then serialised on save.
     */
    MemberContactsObject contactsObject = null;
    /**
     * Birth date as dd/MM/yyyy text from the date dialog or restored from contactsObject; empty
     * when never set.
     */
    String selected_date ="";

    /***************************************************** lay_personal end *****************************************************/

    //lay_professional

    EditText edbusinessname,edbusinessaddress;


    /**
     * Opens the multi-choice profession dialog; its text shows the joined selected names.
     */
    Button btnbusinessprofession;

    /**
     * Until the dropdown response succeeds, mListableItems stays null and checkedItems empty.
     */
    String[] mListableItems;
    boolean[] checkedItems = new boolean[0];

    /**
     * init must run before filldata, since filldata writes into views that init binds. The
     * dropdown request is asynchronous, so filldata sets spinner texts before the server lists
     * exist, and the progress dialog shown here is dismissed by whichever callback answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_main_member);

        apiClient = new ApiClient(this);

        setActionbar();
        init();

        Bundle extras = getIntent().getExtras();
        if(extras!=null){
            // Without the extra, contactsObject stays null and the form starts empty.
            contactsObject = (MemberContactsObject) extras.get("object");
        }

        Global.showProgressDialog(AddMemberActivity.this);
        apiClient.getDropdownData("getDropdownData.php","1");

        if(contactsObject != null){
            filldata();
        }
    }

    /**
     * Shows a custom dialog whose DatePicker starts at its default date; only OK writes
     * selected_date and the button text, while Cancel leaves both as they were.
     */
    public void showDateDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle(getResources().getString(R.string.txt_select_date));

        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button dialogButtonCancel= (Button) dialog.findViewById(R.id.btnDismissPicker);
        Button dialogButtonOk= (Button) dialog.findViewById(R.id.btnOkPicker);

        // The listener does nothing; init is called only to set the starting date from the
        // picker's current values.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int i, int i1, int i2) {

            }
        });

        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogButtonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String days = String.valueOf(dp.getDayOfMonth());
                // DatePicker months count from zero, hence the plus one.
                String month =  String.valueOf(dp.getMonth()+1);
                String year =String.valueOf(dp.getYear());

                // Pads single digits, so day 7 with month index 8 becomes "07/09/" followed by the
                // year; the year is used as given.
                if (days.length()==1)
                {
                    days = "0"+days;
                }
                if (month.length()==1)
                {
                    month = "0"+month;
                }

                selected_date = days +"/"+ month +"/"+year;

                btnbirthdate.setText(selected_date);

                dialog.dismiss();
            }
        });

        //show set date time
        dialog.show();
    }

    /**
     * Binds every view and attaches listeners. It also builds the blood group list and loads
     * country codes from assets synchronously, so both exist before any network reply.
     */
    public void init(){

        btnbirthdate = (Button) findViewById(R.id.btnbirthdate);
        btnbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        rgloni = (RadioGroup) findViewById(R.id.rgloni);
        rbaccept = (RadioButton) findViewById(R.id.rbaccept);
        rbdontaccept = (RadioButton) findViewById(R.id.rbdontaccept);
        btnsave = (Button) findViewById(R.id.btnsave);

        btnselectcity = (Button) findViewById(R.id.btnselectcity);

        btnselectcity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared first so a return from the city screen without an "object" extra leaves
                // no earlier city to override the spinner's Mumbai address.
                addressObject = null;
                Intent i  = new Intent(AddMemberActivity.this, SelectCityActivity.class);
                i.putExtra("parent_id","0");
                startActivityForResult(i,REQUEST_SELECT_CITY);
                AnimUtils.activityenterAnim(AddMemberActivity.this);
            }
        });

        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and stop at the first failure: all three names, at
                // least one mobile, the Bhinmal address text, the business name, then each
                // non-empty mobile must have passed its server check.
                if(edfirstname.getText().toString().equalsIgnoreCase("")
                        || edmiddlename.getText().toString().equalsIgnoreCase("")
                        || edlastname.getText().toString().equalsIgnoreCase("")){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_please_fill_required_details));
                }else if(edmobile1.getText().toString().equalsIgnoreCase("") && edmobile2.getText().toString().equalsIgnoreCase("")){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_please_fill_mobile_details));
                }
                else if(edbhinmaladdress.getText().toString().equalsIgnoreCase("")){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_please_address_info));
                }
                else if(edbusinessname.getText().toString().equalsIgnoreCase("")){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_please_professional_info));
                }
                else if(!edmobile1.getText().toString().equalsIgnoreCase("") && !mobileChecked1){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_please_check_mobile_number1));
                }else if(!edmobile2.getText().toString().equalsIgnoreCase("") && !mobileChecked2){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_please_check_mobile_number2));
                }else{
                    saveDetails();
                }

            }
        });


        // The listener below maps spinner positions back into this same list.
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


        ivprofilepic = (RoundedImageView) findViewById(R.id.ivprofilepic);

        rgtab = (RadioGroup) findViewById(R.id.rgtab);
        radpersonal = (RadioButton) findViewById(R.id.radpersonal);
        radaddress = (RadioButton) findViewById(R.id.radaddress);
        radprofessional = (RadioButton) findViewById(R.id.radprofessional);


        // Tapping the photo starts the permission and picker flow in pickImages.
        ivprofilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImages();
            }
        });

        lay_personal = (LinearLayout) findViewById(R.id.lay_personal);

        /***************************************************** lay_personal start *****************************************************/

        edfirstname = (EditText) findViewById(R.id.edfirstname);
        edmiddlename = (EditText) findViewById(R.id.edmiddlename);
        edlastname = (EditText) findViewById(R.id.edlastname);


        rggender = (RadioGroup) findViewById(R.id.rggender);
        radmale = (RadioButton) findViewById(R.id.radmale);
        radfemale = (RadioButton) findViewById(R.id.radfemale);


        edbloodgroup = (EditTextSpinner) findViewById(R.id.edbloodgroup);

        ededucation = (EditText) findViewById(R.id.ededucation);
        edreligioseducation = (EditText) findViewById(R.id.edreligioseducation);


        edcountrycode = (EditTextSpinner) findViewById(R.id.edcountrycode);
        edphone = (EditText) findViewById(R.id.edphone);



        edmobile1 = (EditText) findViewById(R.id.edmobile1);
        edmobile2 = (EditText) findViewById(R.id.edmobile2);

        btncheck1 = (Button) findViewById(R.id.btncheck1);
        btncheck2 = (Button) findViewById(R.id.btncheck2);


        // Runs before setItems so the spinner gets the parsed list; if the asset could not be read
        // or parsed, the list is empty and the spinner gets no items.
        fillCountryCode();
        if(countryCodesObjects.size()>0){
            edcountrycode.setItems(countryCodesObjects);
        }

        // Position indexes countryCodesObjects; only the code field is stored.
        edcountrycode.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object data, int position) {
                if(contactsObject==null){
                    contactsObject = new MemberContactsObject();
                }
                contactsObject.country_code = countryCodesObjects.get(position).code;
            }
        });



        // Length must be exactly 10 characters. checked_id is set before the call so the shared
        // response handler knows which field the reply belongs to.
        btncheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edmobile1.getText().toString().equalsIgnoreCase("")
                        || edmobile1.getText().toString().length()!=10){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_mobile_number_validate));
                }else{
                    checked_id = 1;
                    Global.showProgressDialog(AddMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php",edmobile1.getText().toString());
                }
            }
        });

        // Same as the first check but with checked_id 2, so the reply updates mobile field two.
        btncheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(edmobile2.getText().toString().equalsIgnoreCase("")
                        || edmobile2.getText().toString().length()!=10){
                    Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_mobile_number_validate));
                }else{
                    checked_id = 2;
                    Global.showProgressDialog(AddMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php",edmobile2.getText().toString());
                }
            }
        });

        // A number edited after its check must be checked again before save.
        edmobile1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on any change, including setText from filldata or the response handler
                // clearing the field, so changes made in code also reset the flag.
                mobileChecked1 = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edmobile2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileChecked2 = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edwhatsapp = (EditText) findViewById(R.id.edwhatsapp);
        edemail = (EditText) findViewById(R.id.edemail);

        if(bloodGroupObjects.size()>0){
            edbloodgroup.setItems(bloodGroupObjects);
        }

        edbloodgroup.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object data, int position) {
                if(contactsObject==null){
                    contactsObject = new MemberContactsObject();
                }
                // Stores the blood_group text of the chosen entry.
                contactsObject.blood_group = bloodGroupObjects.get(position).blood_group;
            }
        });


        /***************************************************** lay_personal end *****************************************************/


        lay_address = (LinearLayout) findViewById(R.id.lay_address);

        /********* address selection start ************/

        edmumbaiaddress = (EditTextSpinner) findViewById(R.id.edmumbaiaddress);
        edmumbaireligiousaddress = (EditText) findViewById(R.id.edmumbaireligiousaddress);
        edbhinmaladdress = (EditTextSpinner) findViewById(R.id.edbhinmaladdress);
        edbhinmalparampara = (EditTextSpinner) findViewById(R.id.edbhinmalparampara);

        // Stores both id and text of the picked Mumbai location; a city later chosen through
        // SelectCityActivity replaces both in saveDetails.
        edmumbaiaddress.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object data, int position) {
                if(contactsObject==null){
                    contactsObject = new MemberContactsObject();
                }
                contactsObject.mumbai_address_id = mumbaiAddressObjects.get(position).location_id;
                contactsObject.mumbai_address = mumbaiAddressObjects.get(position).location;
            }
        });

        edbhinmaladdress.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object data, int position) {
                if(contactsObject==null){
                    contactsObject = new MemberContactsObject();
                }
                contactsObject.bhinmal_address_id = bhinmalAddressObjects.get(position).location_id;
                contactsObject.bhinmal_address = bhinmalAddressObjects.get(position).location;
            }
        });

        // Parampara entries use pole_id and pole, stored as parampara_address_id and
        // parampara_address.
        edbhinmalparampara.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object data, int position) {
                if(contactsObject==null){
                    contactsObject = new MemberContactsObject();
                }
                contactsObject.parampara_address_id = paramparaObjects.get(position).pole_id;
                contactsObject.parampara_address = paramparaObjects.get(position).pole;
            }
        });

        /********* address selection end ************/


        /********************************************* lay profession start **************************************************/

        lay_professional = (LinearLayout) findViewById(R.id.lay_professional);

        edbusinessname = (EditText) findViewById(R.id.edbusinessname);
        edbusinessaddress = (EditText) findViewById(R.id.edbusinessaddress);

        btnbusinessprofession = (Button) findViewById(R.id.btnbusinessprofession);

        // checkedItems is the same array across openings, so ticks made earlier, even in a dialog
        // closed with CANCEL, show again next time.
        btnbusinessprofession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AddMemberActivity.this);
                builder.setTitle("Select Business Profession");

                builder.setMultiChoiceItems(mListableItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Writes into the shared array at once, before DONE or CANCEL is pressed.
                        checkedItems[which] = isChecked;
                    }
                });

                builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String selectedItems = "";
                        String selected_ids = "";
                        // Index i lines up with businessObjects because mListableItems was built
                        // from that list in order. With ticks at 0 and 2, the strings become
                        // name0,name2, and id0,id2, with a trailing comma before
                        // Global.getCleanString.
                        for (int i = 0; i < checkedItems.length; i++) {
                            boolean checked = checkedItems[i];
                            if (checked) {
                                selected_ids = selected_ids + businessObjects.get(i).business_id +",";
                                selectedItems = selectedItems + businessObjects.get(i).business + ",";
                            }
                        }

                        btnbusinessprofession.setText(Global.getCleanString(selectedItems));
                        if(contactsObject==null){
                            contactsObject = new MemberContactsObject();
                        }
                        // Names and ids reach contactsObject only on DONE.
                        contactsObject.professional = Global.getCleanString(selectedItems);
                        contactsObject.professional_id = Global.getCleanString(selected_ids);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        /********************************************* lay profession end **************************************************/
        rgtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each case shows one layout and hides the other two; any other id leaves
                // visibility unchanged.
                switch (checkedId){
                    case R.id.radpersonal:
                        lay_personal.setVisibility(View.VISIBLE);
                        lay_address.setVisibility(View.GONE);
                        lay_professional.setVisibility(View.GONE);
                        break;
                    case R.id.radaddress:
                        lay_personal.setVisibility(View.GONE);
                        lay_address.setVisibility(View.VISIBLE);
                        lay_professional.setVisibility(View.GONE);
                        break;
                    case R.id.radprofessional:
                        lay_personal.setVisibility(View.GONE);
                        lay_address.setVisibility(View.GONE);
                        lay_professional.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });



    }


    /**
     * Copies every form field into contactsObject, serialises it with Gson into the MAIN_PERSON
     * preference and leaves the screen; no network request is made here.
     */
    public void saveDetails(){
        if(contactsObject==null){
            contactsObject = new MemberContactsObject();
        }
        contactsObject.name = edfirstname.getText().toString();
        contactsObject.surname = edlastname.getText().toString();
        contactsObject.father_name = edmiddlename.getText().toString();
        // With neither gender button checked, gender keeps whatever contactsObject already held.
        if(radmale.isChecked()){
            contactsObject.gender = "male";
        }else if(radfemale.isChecked()){
            contactsObject.gender = "female";
        }
        contactsObject.phone = edphone.getText().toString();
        contactsObject.mobile1 = edmobile1.getText().toString();
        contactsObject.mobile2 = edmobile2.getText().toString();
        // address holds the Mumbai religious address text; region and pincode are always blanked.
        contactsObject.address = edmumbaireligiousaddress.getText().toString();
        contactsObject.region = "";
        contactsObject.pincode = "";
        contactsObject.business = edbusinessname.getText().toString();
        contactsObject.email = edemail.getText().toString();
        contactsObject.birthdate = selected_date;
        contactsObject.education = ededucation.getText().toString();
        // loni is "1" only when rbdontaccept is checked; rbaccept or no choice both give "0".
        if(rbdontaccept.isChecked()){
            contactsObject.loni = "1";
        }else {
            contactsObject.loni = "0";
        }
        // A city picked through SelectCityActivity takes precedence over the Mumbai spinner's
        // choice, overwriting its id and text.
        if(addressObject!=null){
            contactsObject.mumbai_address_id = addressObject.location_id;
            contactsObject.mumbai_address = addressObject.location;
        }
        contactsObject.business_address = edbusinessaddress.getText().toString();
        contactsObject.religious_education = edreligioseducation.getText().toString();
        contactsObject.whatsapp = edwhatsapp.getText().toString();
        contactsObject.relation_to_main_person = "main";
        contactsObject.image = profile_picture;

        // Written before onBackPressed closes the screen.
        Global.storePreference("MAIN_PERSON",new Gson().toJson(contactsObject));

        onBackPressed();
    }

    /**
     * Rebuilds countryCodesObjects from the "countries" array of the bundled asset, converting
     * each entry with Gson. Any parse failure is swallowed, leaving the list empty or holding the
     * entries read before the failure.
     */
    public void fillCountryCode(){
        countryCodesObjects = new ArrayList<>();

        String jsonFileString = loadJSONFromAsset();

        try {
            JSONObject jsonObject = new JSONObject(jsonFileString);
            JSONArray jsonArray = jsonObject.getJSONArray("countries");

            if(jsonArray!=null){
                if(jsonArray.length()>0){
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        CountryCodesObject countryCodesObject = new Gson().fromJson(jsonObject1.toString(),CountryCodesObject.class);
                        countryCodesObjects.add(countryCodesObject);
                    }
                }
            }
        } catch (Exception e){

        }

    }

    /**
     * Reads the whole asset into one buffer sized by available() and decodes it as UTF-8; on an
     * IOException it prints the trace and returns null.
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
     * Writes contactsObject back into the form and is called only when contactsObject came from
     * the intent. The image is loaded from its stored path. The text watchers on the mobile fields
     * run during setText, so restored numbers still need checking before save.
     */
    public void filldata(){
        if(contactsObject.image!=null && !contactsObject.image.equals("")){
            profile_picture = contactsObject.image;
            File file = new File(profile_picture);
            Picasso.with(this).load(file)
                    .resize(100, 100)
                    .centerCrop()
                    .placeholder(R.drawable.user_place_holder)
                    .error(R.drawable.user_place_holder)
                    .into(ivprofilepic);
        }
        edfirstname.setText(contactsObject.name);
        edmiddlename.setText(contactsObject.father_name);
        edlastname.setText(contactsObject.surname);
        // Any gender other than male checks the female button.
        if(contactsObject.gender.equalsIgnoreCase("male")){
            radmale.setChecked(true);
        }else {
            radfemale.setChecked(true);
        }
        // selected_date is restored too, so saving without reopening the date dialog keeps the old
        // date.
        selected_date = contactsObject.birthdate;
        btnbirthdate.setText(contactsObject.birthdate);
        edbloodgroup.setText(contactsObject.blood_group);
        ededucation.setText(contactsObject.education);
        edreligioseducation.setText(contactsObject.religious_education);
        edphone.setText(contactsObject.phone);
        edmobile1.setText(contactsObject.mobile1);
        edmobile2.setText(contactsObject.mobile2);
        edwhatsapp.setText(contactsObject.whatsapp);
        edemail.setText(contactsObject.email);
        btnbirthdate.setText(contactsObject.birthdate);
        edmumbaireligiousaddress.setText(contactsObject.address);
        edmumbaiaddress.setText(contactsObject.mumbai_address);
        edbhinmaladdress.setText(contactsObject.bhinmal_address);
        edbhinmalparampara.setText(contactsObject.parampara_address);
        // Mirrors saveDetails: "1" checks rbdontaccept, anything else checks rbaccept.
        if(contactsObject.loni.equalsIgnoreCase("1")){
            rbdontaccept.setChecked(true);
        }else{
            rbaccept.setChecked(true);
        }
        edbusinessname.setText(contactsObject.business);
        edbusinessaddress.setText(contactsObject.business_address);
        // Only the profession names are shown. checkedItems is rebuilt unticked when the dropdown
        // reply arrives, so the dialog does not show the restored choice.
        btnbusinessprofession.setText(contactsObject.professional);


    }


    /**
     * Uses the layout's toolbar as the action bar with an up arrow, and hides the default title in
     * favour of the toolbar's tvtitle text.
     */
    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Add Main Member");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow behaves like back, so the exit animation also plays.
        if(id == android.R.id.home){
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Plays the exit animation after the activity finishes; saveDetails leaves through here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    /**
     * Reports the connection state. The work is posted to the main looper so dialogs are touched
     * on the main thread, and the progress dialog is dismissed either way.
     */
    @Override
    public void isConnected(final boolean isConnected) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(AddMemberActivity.this);
                }
            }
        });
    }

    /**
     * Dispatches by service name on the main thread. For the dropdown it parses into the lists,
     * hands non-empty ones to their spinners and rebuilds the profession names with an all-false
     * checkedItems of the same length. For checkMobile.php it shows the server message and either
     * clears the checked field or marks it checked.
     */
    @Override
    public void onSuccessResponse(String requestService, String responseString, int requestCode) {

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(requestService.equalsIgnoreCase("getDropdownData.php")){

                    try{
                        processDropDownResponse(responseString);
                        if(status){
                            if(mumbaiAddressObjects.size()>0){
                                edmumbaiaddress.setItems(mumbaiAddressObjects);
                            }
                            if(paramparaObjects.size()>0){
                                edbhinmalparampara.setItems(paramparaObjects);
                            }
                            if(bhinmalAddressObjects.size()>0){
                                edbhinmaladdress.setItems(bhinmalAddressObjects);
                            }

                            // Both arrays are sized from businessObjects, so dialog index i
                            // matches businessObjects.get(i).
                            mListableItems = new String[businessObjects.size()];
                            checkedItems = new boolean[businessObjects.size()];

                            for(int i=0;i<businessObjects.size();i++){
                                BusinessObject businessObject = businessObjects.get(i);
                                mListableItems[i] = businessObject.business;
                                checkedItems[i] = false;
                            }

                        }else{
                            Global.showAlertDialog(AddMemberActivity.this,message);
                        }

                    }catch (Exception ex){

                    }
                }

                if(requestService.equalsIgnoreCase("checkMobile.php")){
                    try{
                        processCheckNumberResponse(responseString);
                        Global.showAlertDialog(AddMemberActivity.this,message);

                        // A failed check empties the field, whose watcher also clears its flag;
                        // success sets the flag for the field named by checked_id.
                        if(!status){
                            if(checked_id==1){
                                edmobile1.setText("");
                            }else if(checked_id==2){
                                edmobile2.setText("");
                            }
                        }else{
                            if(checked_id==1){
                                mobileChecked1 = true;
                            }else if(checked_id==2){
                                mobileChecked2 = true;
                            }
                        }

                    }catch (Exception ex){

                    }
                }

            }
        });
    }

    /**
     * Every failed request, whether dropdown or mobile check, ends with the same generic alert. No
     * flag is changed, so a number whose check failed this way stays unchecked.
     */
    @Override
    public void onErrorResponse(String requestService, String responseString, int requestCode) {
        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(AddMemberActivity.this,getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Sets status and message, then on success appends each present array to its list with Gson.
     * Lists are appended to rather than replaced, and arrays missing from the reply leave their
     * lists as they were.
     */
    public void processDropDownResponse(String responseString){
        try{
            JSONObject jsonObject = new JSONObject(responseString);

            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");

            if(status){
                if(jsonObject.has("professionals")){
                    JSONArray jsonArray = jsonObject.getJSONArray("professionals");
                    for(int i=0;i< jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        BusinessObject businessObject = new Gson().fromJson(jsonObject2.toString(),
                                BusinessObject.class);
                        businessObjects.add(businessObject);
                    }
                }

                if(jsonObject.has("bhinmal_address")){
                    JSONArray jsonArray = jsonObject.getJSONArray("bhinmal_address");
                    for(int i=0;i< jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        BhinmalAddressObject bhinmalAddressObject = new Gson().fromJson(jsonObject2.toString(),BhinmalAddressObject.class);
                        bhinmalAddressObjects.add(bhinmalAddressObject);
                    }
                }

                if(jsonObject.has("parampara_address")){
                    JSONArray jsonArray = jsonObject.getJSONArray("parampara_address");
                    for(int i=0;i< jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        ParamparaObject paramparaObject = new Gson().fromJson(jsonObject2.toString(),ParamparaObject.class);
                        paramparaObjects.add(paramparaObject);
                    }
                }

                if(jsonObject.has("mumbai_address")){
                    JSONArray jsonArray = jsonObject.getJSONArray("mumbai_address");
                    for(int i=0;i< jsonArray.length();i++){
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        MumbaiAddressObject mumbaiAddressObject = new Gson().fromJson(jsonObject2.toString(),MumbaiAddressObject.class);
                        mumbaiAddressObjects.add(mumbaiAddressObject);
                    }
                }
            }


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads only success and message; on a parse failure the trace is printed and any field not
     * yet assigned keeps its earlier value.
     */
    public void processCheckNumberResponse(String responseString){
        try{
            JSONObject jsonObject = new JSONObject(responseString);

            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * From Android M on, READ_EXTERNAL_STORAGE must be granted at run time. If it is not granted,
     * the request goes out with PICK_IMAGES and the picker opens later from
     * onRequestPermissionsResult; otherwise the single-photo picker opens at once with
     * REQUEST_MEDIA.
     */
    public void pickImages(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGES);
            }else{
                //image_picker code
                final MediaOptions options = new MediaOptions.Builder()
                        .selectPhoto()
                        .canSelectMultiPhoto(false)
                        .build();

                if (options != null)
                    MediaPickerActivity.open(AddMemberActivity.this , REQUEST_MEDIA, options);

            }
        }else{
            //image_picker code
            final MediaOptions options = new MediaOptions.Builder()
                    .selectPhoto()
                    .canSelectMultiPhoto(false)
                    .build();

            if (options != null)
                MediaPickerActivity.open(AddMemberActivity.this , REQUEST_MEDIA, options);
        }
    }


    /**
     * Opens the picker only when the PICK_IMAGES request was granted; a denial or an empty result
     * does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == PICK_IMAGES) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //image_picker code
                final MediaOptions options = new MediaOptions.Builder()
                        .selectPhoto()
                        .canSelectMultiPhoto(false)
                        .build();

                if (options != null)
                    MediaPickerActivity.open(AddMemberActivity.this , REQUEST_MEDIA, options);

            }
        }
    }

    /**
     * Handles two results: photos from the media picker, accepted only with RESULT_OK, and the
     * city from SelectCityActivity, read whenever the intent carries an "object" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_MEDIA && resultCode == Activity.RESULT_OK) {
            final List<MediaItem> mMediaSelectedList = MediaPickerActivity.getMediaItemSelected(data);
            if (mMediaSelectedList != null) {
                String path;

                // The picker is set to one photo, but every returned item is processed, and the
                // last one sets profile_picture and the preview.
                for (MediaItem mediaItem : mMediaSelectedList) {

                    path = mediaItem.getPathOrigin(this);

                    profile_picture = path;

                    File file = new File(path);
                    // Shows a 100 by 100 centre-cropped preview, falling back to the placeholder
                    // image on error.
                    Picasso.with(this).load(file)
                            .resize(100, 100)
                            .centerCrop()
                            .placeholder(R.drawable.user_place_holder)
                            .error(R.drawable.user_place_holder)
                            .into(ivprofilepic);

                }

            } else {
                Log.e("TAG", "Error to get media, NULL");
            }
        }

        if(requestCode == REQUEST_SELECT_CITY){
            if (data != null && data.getExtras()!=null && data.getExtras().containsKey("object")) {
                addressObject = (AddressObject) data.getExtras().get("object");
                // The button text shows the picked location; the object itself is applied in
                // saveDetails.
                btnselectcity.setText(addressObject.location);
            }
        }
    }

}
