/*
 * Collects the details of a new sub-member under a parent record, checks them on screen and posts
 * them to the server as a one-element list. onCreate reads parent_id from the intent, loads the
 * local country codes and the fixed blood groups through init, and requests dropdown data whose
 * business list later feeds the profession multi-choice dialog. The check buttons ask the server
 * about each mobile number and set a per-field flag that save requires for any non-empty mobile
 * field, and editing a number clears its flag. Save copies the form into the shared
 * contactsObject, which the spinner listeners and the profession dialog also write into, and
 * starts an AsyncTask that sends it. Server results come back through the ApiResponseListener
 * methods, which move to the main looper, dismiss the progress dialog and branch on the service
 * name using the shared status, message and checked_id fields.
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

public class AddNewSubMemberActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Created in onCreate with this activity passed in. The dropdown, mobile-check and add
     * requests all go through it, and the listener methods below handle each answer by its service
     * name.
     */
    ApiClient apiClient;

    RadioGroup rgtab, rggender;
    RadioButton radpersonal, radaddress, radprofessional,
            radmale, radfemale;
    LinearLayout lay_personal, lay_professional;

    /**
     * Request code for the storage permission prompt, matched in onRequestPermissionsResult;
     * REQUEST_MEDIA below is the code matched in onActivityResult when the picker returns.
     */
    int PICK_IMAGES=200;
    private  static final int REQUEST_MEDIA = 100;
    RoundedImageView ivprofilepic;
    /**
     * Local file path of the chosen photo, set in onActivityResult. It stays empty when no photo
     * is picked and is copied into contactsObject.image on save.
     */
    String profile_picture="";

    EditTextSpinner edbloodgroup,edcountrycode;
    EditText edfirstname,edmiddlename,edlastname,ededucation,edreligioseducation,
            edphone,edmobile1,edmobile2,edwhatsapp,edemail,edrelation,edbusinessname,edbusinessaddress;

    Button btnbirthdate,btncheck1,btncheck2,btnbusinessprofession;

    /**
     * Set to true only by a successful checkMobile.php response, and back to false when the number
     * is edited. Save refuses a non-empty mobile field whose flag is still false.
     */
    boolean mobileChecked1=false,mobileChecked2=false;

    /**
     * Each process*Response method overwrites status and message, and each caller reads them right
     * after parsing. If "success" or "message" is missing from a dropdown or check response, the
     * values left by the previous response stay in place; an add response then reads as a failure
     * with the generic error.
     */
    boolean status=false;
    String message="";

    /**
     * Filled by fillCountryCode and handed to edcountrycode, so a spinner position is also an
     * index into this list.
     */
    ArrayList<CountryCodesObject> countryCodesObjects=new ArrayList<>();

    /**
     * Marks which mobile field the pending checkMobile request belongs to: 1 or 2, and -1 before
     * any check. It holds only the latest click, so each check response is applied to the field of
     * the most recent check.
     */
    int checked_id=-1;

    /**
     * One object shared by the whole form. The country code and blood group spinners and the
     * profession dialog write into it as the user picks, and save fills the remaining fields just
     * before sending.
     */
    MemberContactsObject contactsObject=new MemberContactsObject();

    ArrayList<MumbaiAddressObject> mumbaiAddressObjects=new ArrayList<>();
    ArrayList<ParamparaObject> paramparaObjects=new ArrayList<>();
    ArrayList<BhinmalAddressObject> bhinmalAddressObjects=new ArrayList<>();
    /**
     * Appended to by processDropDownResponse. The profession dialog's arrays are built from it in
     * order, so dialog row i is businessObjects.get(i).
     */
    ArrayList<BusinessObject> businessObjects=new ArrayList<>();
    /**
     * Replaced on every save by a fresh list holding only contactsObject.
     */
    ArrayList<MemberContactsObject> membersArrayList = new ArrayList<>();

    int index=-1;

    /**
     * Rebuilt by init with nine fixed entries; a blood group spinner position indexes this list.
     */
    ArrayList<BloodGroupObject> bloodGroupObjects=new ArrayList<>();

    /**
     * Taken from the intent extra of the same name and stored on contactsObject at save. It stays
     * empty when the extra is absent.
     */
    String parent_id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setActionbar and init, since both look up views with
        // findViewById.
        setContentView(R.layout.activity_add_new_sub_member);
        apiClient=new ApiClient(this);
        setActionbar();
        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null){
            if (extras.containsKey("parent_id")) {
                // The extra must be a String; any other type fails this cast.
                parent_id = (String) extras.get("parent_id");
            }
        }


        // The progress dialog stays up until a listener callback dismisses it. Until this request
        // succeeds, mListableItems is null and checkedItems is empty, so the profession dialog has
        // no rows to show.
        Global.showProgressDialog(AddNewSubMemberActivity.this);
        apiClient.getDropdownData("getDropdownData.php","1");
    }

    /**
     * Birth date as dd/MM/yyyy from the date dialog, sent as contactsObject.birthdate. It is empty
     * if the user never picks one.
     */
    String selected_date="";

    /**
     * Shows a custom dialog around a DatePicker. Only OK writes the date; Dismiss closes the
     * dialog without changing selected_date.
     */
    public void showDateDialog(){
        final Dialog dialog = new Dialog(AddNewSubMemberActivity.this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle(getResources().getString(R.string.txt_select_date));
        final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
        Button btnDismiss=(Button)dialog.findViewById(R.id.btnDismissPicker);
        Button btnOk=(Button)dialog.findViewById(R.id.btnOkPicker);
        // Re-initialises the picker with its own current date, so it opens where it already is.
        // The change listener does nothing.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {

            }
        });

        btnDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Concatenating ints onto empty strings turns them into text. DatePicker months
                // start at 0, hence the +1: for 5 March 2001 getMonth returns 2, giving month "3"
                // and day "5", which the padding turns into "05/03/2001". The year is never
                // padded.
                String day="";String month="";String year="";
                day = day + dp.getDayOfMonth();
                month = month + (dp.getMonth() + 1);
                year = year + dp.getYear();
                if(day.length()==1){
                    day="0"+day;
                }
                if(month.length()==1){
                    month="0"+month;
                }
                selected_date = day + "/" + month + "/" + year;

                // The button only displays the date; save reads selected_date, not the button
                // text.
                btnbirthdate.setText(selected_date);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    public void init(){

        btnbirthdate=(Button)findViewById(R.id.btnbirthdate);
        btnbirthdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateDialog();
            }
        });

        // Save needs first, middle and last name and relation to be non-empty. equalsIgnoreCase
        // against an empty string is only an emptiness test, so a field holding spaces passes.
        Button btnsave=(Button) findViewById(R.id.btnsave);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!edfirstname.getText().toString().equalsIgnoreCase("") &&
                        !edmiddlename.getText().toString().equalsIgnoreCase("") &&
                        !edlastname.getText().toString().equalsIgnoreCase("") &&
                        !edrelation.getText().toString().equalsIgnoreCase("")){

                    // An empty mobile field needs no check. When both fields are unchecked, only
                    // the first field's alert is shown.
                    if(!edmobile1.getText().toString().equalsIgnoreCase("") && !mobileChecked1){
                        Global.showAlertDialog(AddNewSubMemberActivity.this,getResources().getString(R.string.txt_please_check_mobile_number1));
                    }else if(!edmobile2.getText().toString().equalsIgnoreCase("") && !mobileChecked2){
                        Global.showAlertDialog(AddNewSubMemberActivity.this,getResources().getString(R.string.txt_please_check_mobile_number2));
                    }else{

                        contactsObject.parent_id=parent_id;

                        contactsObject.name=edfirstname.getText().toString();
                        contactsObject.surname=edlastname.getText().toString();
                        contactsObject.father_name=edmiddlename.getText().toString();
                        // If neither radio button is checked, gender keeps whatever value
                        // contactsObject already holds.
                        if(radmale.isChecked()){
                            contactsObject.gender="male";
                        }else if(radfemale.isChecked()){
                            contactsObject.gender="female";
                        }

                        contactsObject.phone=edphone.getText().toString();
                        contactsObject.mobile1=edmobile1.getText().toString();
                        contactsObject.mobile2=edmobile2.getText().toString();

                        // This screen has no address inputs, so address, region and pincode are
                        // sent blank.
                        contactsObject.address="";
                        contactsObject.region="";
                        contactsObject.pincode="";

                        contactsObject.business=edbusinessname.getText().toString();
                        contactsObject.email=edemail.getText().toString();
                        contactsObject.birthdate=selected_date;
                        contactsObject.education=ededucation.getText().toString();
                        contactsObject.business_address=edbusinessaddress.getText().toString();
                        contactsObject.religious_education=edreligioseducation.getText().toString();
                        contactsObject.whatsapp=edwhatsapp.getText().toString();
                        contactsObject.relation_to_main_person=edrelation.getText().toString();
                        // The image is the local path from the picker, or an empty string when
                        // none was chosen.
                        contactsObject.image=profile_picture;

                        membersArrayList=new ArrayList<>();
                        membersArrayList.add(contactsObject);

                        // Each valid tap starts its own task, which sends one add request with the
                        // list just built.
                        new AddNewSubMemberRecordsAsync(membersArrayList).execute();

                    }

                }else{
                    Global.showAlertDialog(AddNewSubMemberActivity.this,getResources().getString(R.string.txt_please_fill_required_details));
                }
            }
        });

        ivprofilepic=(RoundedImageView)findViewById(R.id.ivprofilepic);
        ivprofilepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImages();
            }
        });

        rgtab=(RadioGroup)findViewById(R.id.rgtab);
        radpersonal=(RadioButton)findViewById(R.id.radpersonal);
        radaddress=(RadioButton)findViewById(R.id.radaddress);
        radprofessional=(RadioButton)findViewById(R.id.radprofessional);

        bloodGroupObjects=new ArrayList<>();
        bloodGroupObjects.add(new BloodGroupObject("A Positive"));
        bloodGroupObjects.add(new BloodGroupObject("A Negative"));
        bloodGroupObjects.add(new BloodGroupObject("B Positive"));
        bloodGroupObjects.add(new BloodGroupObject("B Negative"));
        bloodGroupObjects.add(new BloodGroupObject("AB Positive"));
        bloodGroupObjects.add(new BloodGroupObject("AB Negative"));
        bloodGroupObjects.add(new BloodGroupObject("O Positive"));
        bloodGroupObjects.add(new BloodGroupObject("O Negative"));
        bloodGroupObjects.add(new BloodGroupObject("Unknown"));

        lay_personal=(LinearLayout)findViewById(R.id.lay_personal);
        edfirstname=(EditText)findViewById(R.id.edfirstname);
        edmiddlename=(EditText)findViewById(R.id.edmiddlename);
        edlastname=(EditText)findViewById(R.id.edlastname);
        rggender=(RadioGroup)findViewById(R.id.rggender);
        radmale=(RadioButton)findViewById(R.id.radmale);
        radfemale=(RadioButton)findViewById(R.id.radfemale);
        edbloodgroup=(EditTextSpinner)findViewById(R.id.edbloodgroup);
        ededucation=(EditText)findViewById(R.id.ededucation);
        edreligioseducation=(EditText)findViewById(R.id.edreligioseducation);
        edphone=(EditText)findViewById(R.id.edphone);
        edmobile1=(EditText)findViewById(R.id.edmobile1);
        edmobile2=(EditText)findViewById(R.id.edmobile2);

        btncheck1=(Button)findViewById(R.id.btncheck1);
        btncheck2=(Button)findViewById(R.id.btncheck2);

        btncheck1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly 10 characters are sent for checking. Length counts characters, so
                // "98765" or an 11-digit number shows the validation alert instead. The non-empty
                // test is already implied by the length test.
                if(!edmobile1.getText().toString().equalsIgnoreCase("") && edmobile1.getText().toString().length()==10){
                    // checked_id is set before the request so the response handler knows which
                    // field and flag to update.
                    checked_id=1;
                    Global.showProgressDialog(AddNewSubMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php",edmobile1.getText().toString());
                }else{
                    Global.showAlertDialog(AddNewSubMemberActivity.this,getResources().getString(R.string.txt_mobile_number_validate));
                }
            }
        });

        btncheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!edmobile2.getText().toString().equalsIgnoreCase("") && edmobile2.getText().toString().length()==10){
                    checked_id=2;
                    Global.showProgressDialog(AddNewSubMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php",edmobile2.getText().toString());
                }else{
                    Global.showAlertDialog(AddNewSubMemberActivity.this,getResources().getString(R.string.txt_mobile_number_validate));
                }
            }
        });

        // A number edited after its check must be checked again before save.
        edmobile1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mobileChecked1=false;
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
                mobileChecked2=false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        edcountrycode=(EditTextSpinner)findViewById(R.id.edcountrycode);

        // fillCountryCode must run before setItems. If the asset fails to load or parse, the list
        // stays empty and the spinner gets no items.
        fillCountryCode();

        if(countryCodesObjects.size()>0){
            edcountrycode.setItems(countryCodesObjects);
        }

        edcountrycode.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object item, int selectedPosition) {
                if(contactsObject==null){
                    contactsObject=new MemberContactsObject();
                }
                // country_code is set only when the user picks an entry; without a pick it keeps
                // the object's existing value.
                contactsObject.country_code=countryCodesObjects.get(selectedPosition).code;

            }
        });

        edwhatsapp=(EditText)findViewById(R.id.edwhatsapp);
        edemail=(EditText)findViewById(R.id.edemail);
        edrelation=(EditText)findViewById(R.id.edrelation);
        lay_professional=(LinearLayout)findViewById(R.id.lay_professional);

        edbusinessname=(EditText)findViewById(R.id.edbusinessname);
        edbusinessaddress=(EditText)findViewById(R.id.edbusinessaddress);

        btnbusinessprofession=(Button)findViewById(R.id.btnbusinessprofession);

        if(bloodGroupObjects.size()>0){
            edbloodgroup.setItems(bloodGroupObjects);
        }

        edbloodgroup.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {

            @Override
            public void onItemSelectedListener(Object item, int selectedPosition) {
                if(contactsObject==null){
                    contactsObject=new MemberContactsObject();
                }
                // The position maps straight to bloodGroupObjects, so position 2 is the third
                // entry added in init.
                contactsObject.blood_group=bloodGroupObjects.get(selectedPosition).blood_group;
            }
        });

        btnbusinessprofession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a fresh dialog on each tap from mListableItems and checkedItems, so the
                // boxes open as they were last left.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddNewSubMemberActivity.this);
                builder.setTitle("Select Business Profession");
                builder.setMultiChoiceItems(mListableItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                            // indexSelected contains the index of item (of which checkbox checked)
                            @Override
                            public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                                // Writes each tick straight into checkedItems, so even CANCEL
                                // keeps the box states for the next opening, though only DONE
                                // updates contactsObject.
                                checkedItems[indexSelected] = isChecked;
                            }
                }).setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                String professional_id="";
                                String professional="";

                                // Joins the ticked rows with a comma after each. With businesses A
                                // (id 3), B (id 7) and C (id 9) and A and C ticked, the loop
                                // yields "3,9," and "A,C,", which then go through
                                // Global.getCleanString.
                                for(int i=0;i< checkedItems.length;i++){
                                     if(checkedItems[i] == true){
                                         // Index i is valid here because checkedItems was sized
                                         // from businessObjects when the dropdown response was
                                         // handled.
                                         professional_id=professional_id+businessObjects.get(i).business_id+",";
                                         professional=professional+businessObjects.get(i).business+",";
                                     }
                                }

                                // The button shows the joined names, and contactsObject keeps both
                                // the names and the ids for save.
                                btnbusinessprofession.setText(Global.getCleanString(professional));
                                contactsObject.professional=Global.getCleanString(professional);
                                contactsObject.professional_id=Global.getCleanString(professional_id);

                                dialog.dismiss();
                            }
                        }).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }
        });

        // Switching tabs shows one of the two layouts and hides the other.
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
                    // Any other id, including radaddress, leaves both layouts as they are.
                    default:
                }
            }
        });
    }

    /**
     * Runs the add request off the main thread. onPreExecute shows the progress dialog on the main
     * thread. There is no onPostExecute, so the dialog is dismissed by the listener callback that
     * reports the result.
     */
    public class AddNewSubMemberRecordsAsync extends AsyncTask<Void,Void,Void> {

        ArrayList<MemberContactsObject> memberContactsObjects;

        AddNewSubMemberRecordsAsync(ArrayList<MemberContactsObject> _memberContactsObjects){
            memberContactsObjects = _memberContactsObjects;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Global.showProgressDialog(AddNewSubMemberActivity.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // onSuccessResponse handles the answer to this request under "addRecords.php".
            apiClient.addNewSubMemberRecords("addRecords.php",memberContactsObjects);
            return null;
        }
    }

    /**
     * Reads the whole country code asset into memory and decodes it as UTF-8. The buffer is sized
     * from available() and filled by one read call; on IOException it prints the trace and returns
     * null.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = AddNewSubMemberActivity.this.getAssets().open("country_code_json.json");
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

    public void fillCountryCode(){
        // The list is replaced before parsing. Because the catch below ignores the exception, any
        // failure leaves the list empty or holding only the entries read before the error.
        countryCodesObjects=new ArrayList<>();
        String json = loadJSONFromAsset();
        try {
            // The asset must be a JSON object with a "countries" array; Gson maps each element
            // onto CountryCodesObject by field name.
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray=jsonObject.getJSONArray("countries");

            if(jsonArray!=null && jsonArray.length()>0){
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject obj=jsonArray.getJSONObject(i);
                    CountryCodesObject codesObject=new Gson().fromJson(obj.toString(),CountryCodesObject.class);
                    countryCodesObjects.add(codesObject);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Copies contactsObject back into the form fields and, when it has an image path, loads that
     * file into the profile view.
     */
    public void filldata(){

        if(contactsObject.image!=null && !(contactsObject.image.equals(""))){
            profile_picture=contactsObject.image;
            File file = new File(profile_picture);
            Picasso.with(AddNewSubMemberActivity.this).load(file).resize(100, 100).centerCrop().placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder).into(ivprofilepic);
        }

        edfirstname.setText(contactsObject.name);
        edmiddlename.setText(contactsObject.father_name);
        edlastname.setText(contactsObject.surname);

        // Any gender other than "male", ignoring case, ticks female; a null gender throws here.
        if(contactsObject.gender.equalsIgnoreCase("male")){
            radmale.setChecked(true);
        }else{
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
        edbusinessname.setText(contactsObject.business);
        edbusinessaddress.setText(contactsObject.business_address);
        btnbusinessprofession.setText(contactsObject.professional);
    }

    /**
     * Uses the layout's toolbar as the action bar and hides the built-in title in favour of the
     * custom tvtitle view. It also turns on the up arrow, which onOptionsItemSelected handles.
     */
    public void setActionbar(){
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle=(TextView)toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Add Sub Member");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch(item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed so it gets the same exit animation as the back
                // key.
                onBackPressed();
                return true;

            default : return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // The exit animation is applied after super.onBackPressed. A successful add also closes
        // the screen this way.
        AnimUtils.activityexitAnim(this);
    }


    @Override
    public void isConnected(final boolean isConnected) {

        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(AddNewSubMemberActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int requestId) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                // These are separate ifs keyed on the service name. Exceptions in each branch are
                // swallowed.
                if (requestService.equalsIgnoreCase("getDropdownData.php")) {
                    try {
                        processDropDownResponse(responseString);

                        if(status){
                            // The two arrays are rebuilt together from businessObjects with every
                            // row unticked, so any earlier ticks are lost.
                            mListableItems = new String[businessObjects.size()];
                            checkedItems = new boolean[businessObjects.size()];

                            for(int i=0;i<businessObjects.size();i++){
                                BusinessObject businessObject=businessObjects.get(i);
                                mListableItems[i]=businessObject.business;
                                checkedItems[i]=false;
                            }

                        }else{
                            // On a failed dropdown response the server's message is shown and the
                            // arrays keep their previous contents.
                            Global.showAlertDialog(AddNewSubMemberActivity.this,message);
                        }

                    } catch (Exception ex) {
                    }

                }
                if (requestService.equalsIgnoreCase("addRecords.php")) {
                    try {
                        processAddNewSubMemberResponse(responseString);
                        // The server's message is shown whatever the outcome; only a success
                        // closes the screen.
                        Global.showAlertDialog(AddNewSubMemberActivity.this,message);
                        if(status){
                            onBackPressed();
                        }
                    } catch (Exception ex) {
                    }
                }
                if (requestService.equalsIgnoreCase("checkMobile.php")) {
                    try {
                        processCheckNumberResponse(responseString);
                        Global.showAlertDialog(AddNewSubMemberActivity.this,message);
                        // A rejected number is cleared, and that setText fires the field's
                        // TextWatcher, which keeps its flag false. An accepted number only sets
                        // the flag: checked_id 2 with success true sets mobileChecked2.
                        if(!status){
                            if(checked_id==1){
                                edmobile1.setText("");
                            }else if(checked_id==2){
                                edmobile2.setText("");
                            }
                        }else{
                            if(checked_id==1){
                                mobileChecked1=true;
                            }else if(checked_id==2){
                                mobileChecked2=true;
                            }
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String errorString, int requestId) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                Global.showAlertDialog(AddNewSubMemberActivity.this,getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    public void processAddNewSubMemberResponse(String jsonData) {
        // Logs the raw response under the tag "Response String" before parsing.
        Log.d("Response String",jsonData);
        try {
            JSONObject obj=new JSONObject(jsonData);
            status=obj.getBoolean("success");
            message=obj.getString("message");

        }catch (Exception e){
            e.printStackTrace();
            status=false;
            message=getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    /**
     * Parallel arrays for the profession dialog, one row per business: mListableItems holds the
     * names and checkedItems the tick state. mListableItems is null until the first successful
     * dropdown response.
     */
    String[] mListableItems;
    boolean [] checkedItems = new boolean[0];

    /**
     * Reads success and message first. Only when success is true does it read the four optional
     * arrays, and Gson maps each element onto its model.
     */
    public void processDropDownResponse(String jsonData) {
        try {
            JSONObject obj = new JSONObject(jsonData);
            status = obj.getBoolean("success");
            message = obj.getString("message");

            if(status){
                if(obj.has("professionals")){
                    JSONArray business_array=obj.getJSONArray("professionals");
                    for(int i=0;i<business_array.length();i++){
                        JSONObject jsonObject=business_array.getJSONObject(i);
                        BusinessObject businessObject=new Gson().fromJson(jsonObject.toString(),BusinessObject.class);
                        // Entries are appended without clearing, so a repeated dropdown response
                        // adds them again. A parse error part way through keeps the entries
                        // already added.
                        businessObjects.add(businessObject);
                    }
                }

                if(obj.has("bhinmal_address")){
                    JSONArray bhinmal_address_array=obj.getJSONArray("bhinmal_address");
                    for(int i=0;i<bhinmal_address_array.length();i++){
                        JSONObject jsonObject=bhinmal_address_array.getJSONObject(i);
                        BhinmalAddressObject bhinmalAddressObject=new Gson().fromJson(jsonObject.toString(),BhinmalAddressObject.class);
                        bhinmalAddressObjects.add(bhinmalAddressObject);
                    }
                }

                if(obj.has("parampara_address")){
                    JSONArray parampara_array=obj.getJSONArray("parampara_address");
                    for(int i=0;i<parampara_array.length();i++){
                        JSONObject jsonObject=parampara_array.getJSONObject(i);
                        ParamparaObject paramparaObject=new Gson().fromJson(jsonObject.toString(),ParamparaObject.class);
                        paramparaObjects.add(paramparaObject);
                    }
                }

                if(obj.has("mumbai_address")){
                    JSONArray mumbai_array=obj.getJSONArray("mumbai_address");
                    for(int i=0;i<mumbai_array.length();i++){
                        JSONObject jsonObject=mumbai_array.getJSONObject(i);
                        MumbaiAddressObject mumbaiAddressObject=new Gson().fromJson(jsonObject.toString(),MumbaiAddressObject.class);
                        mumbaiAddressObjects.add(mumbaiAddressObject);
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a checkMobile response into status and message; on a parse error only the stack trace
     * is printed.
     */
    public void processCheckNumberResponse(String jsonData) {
        try {
            JSONObject obj = new JSONObject(jsonData);
            status = obj.getBoolean("success");
            message = obj.getString("message");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Pick Image Section*/

    public void pickImages() {

        // From API 23 (Build.VERSION_CODES.M), storage access is a runtime permission. If it is
        // missing, it is requested with PICK_IMAGES and the picker opens later from
        // onRequestPermissionsResult; older versions open the picker directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PICK_IMAGES);
            } else {
                // Init Media Options
                MediaOptions options = new MediaOptions.Builder()
                        .selectPhoto()               // Select Image
                        .canSelectMultiPhoto(false)  // Single photo only
                        .build();                    // Build MediaOptions


                // The options allow one photo only; the picker result arrives in onActivityResult
                // with REQUEST_MEDIA.
                if (options != null)
                    MediaPickerActivity.open(AddNewSubMemberActivity.this, REQUEST_MEDIA, options); // REQUEST_MEDIA request code
            }
        } else {
            // Init Media Options
            MediaOptions options = new MediaOptions.Builder()
                    .selectPhoto()               // Select Image
                    .canSelectMultiPhoto(false)  // Single photo only
                    .build();                    // Build MediaOptions


            if (options != null)
                MediaPickerActivity.open(AddNewSubMemberActivity.this, REQUEST_MEDIA, options); // REQUEST_MEDIA request code
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PICK_IMAGES) {
            // A denied or cancelled request, which gives empty results, opens nothing and shows no
            // message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MediaOptions options = new MediaOptions.Builder()
                        .selectPhoto()               // Select Image
                        .canSelectMultiPhoto(false)  // Single photo only
                        .build();                    // Build MediaOptions


                if (options != null)
                    MediaPickerActivity.open(AddNewSubMemberActivity.this, REQUEST_MEDIA, options); // REQUEST_MEDIA request code
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed pick under REQUEST_MEDIA is handled; a cancelled picker leaves the
        // current photo in place.
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK) {
            List<MediaItem> mSelected = MediaPickerActivity.getMediaItemSelected(data);

            if (mSelected != null) {

                for (MediaItem item : mSelected) {
                    // With single-photo options, one item is expected; if several came back, the
                    // last one would set profile_picture.
                    profile_picture = item.getPathOrigin(AddNewSubMemberActivity.this);
                    File file = new File(profile_picture);
                    // Picasso loads the file scaled to 100 by 100 and centre-cropped, showing the
                    // placeholder while loading and on failure.
                    Picasso.with(AddNewSubMemberActivity.this).load(file).resize(100, 100).centerCrop().placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder).into(ivprofilepic);

                }

            } else {
                Log.e("TAG", "Error to get media, NULL");
            }


        }
    }

    /*Pick Image Section*/

}
