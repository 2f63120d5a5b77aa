/*
 * Shows a form for adding a family member or editing an existing one, and stores the result as a
 * JSON list in local preferences. onCreate builds the views, reads the record and its list
 * position from the launching intent, and requests dropdown data from the server. Responses come
 * back through the ApiResponseListener callbacks, which run on the main thread and share the
 * status and message fields with the two response parsers. Each mobile number must be empty or
 * confirmed by a server check before saving. Saving merges the record into the stored
 * FAMILY_MEMBER list and then closes the screen.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the Add Sub Member page for the Family Members
 */
public class AddSubMemberActivity extends AppCompatActivity implements ApiResponseListener {
    /**
     * Request code for the media picker; onActivityResult reacts only to results carrying this
     * code.
     */
    private static final int REQUEST_MEDIA = 100;
    RadioGroup rgtab, rggender;
    LinearLayout lay_personal, lay_professional;
    RadioButton radpersonal, radaddress, radprofessional, radmale, radfemale;


    EditText edfirstname, edmiddlename, edlastname, ededucation, edreligioseducation,
            edphone, edmobile1, edmobile2,
            edwhatsapp, edemail, edrelation, edbusinessname, edbusinessaddress;

    EditTextSpinner edcountrycode, edbloodgroup;
    Button btnbirthdate, btnbusinessprofession, btncheck1, btncheck2;

    /**
     * Used only as the permission request code for storage access, so onRequestPermissionsResult
     * can tell its own request apart.
     */
    int PICK_IMAGES = 200;
    /**
     * File path of the chosen photo. It stays empty until a photo is picked or an existing record
     * supplies one, and save copies it into image as it stands.
     */
    String profile_picture = "";
    RoundedImageView ivprofilepic;
    /**
     * Labels listed in the profession dialog, filled from businessObjects once the dropdown
     * response succeeds.
     */
    String mListableItems[];
    /**
     * Each flag turns true only when the server check for that number succeeds, and edits to that
     * field reset it; save accepts a number only if its field is empty or its flag is set.
     */
    boolean mobileChecked1 = false, mobileChecked2 = false;

    /**
     * Written by processDropDownResponse and processCheckNumberResponse, then read straight after
     * parsing in onSuccessResponse to choose between the success path and an alert.
     */
    boolean status = false;
    String message = "";
    ArrayList<CountryCodesObject> countryCodesObjects = new ArrayList<>();

    /**
     * Records which mobile field sent the last check request: 1 or 2, or -1 before any check. The
     * check response uses it to decide which field to clear or mark as verified.
     */
    int checked_id = -1;
    /**
     * The record being built. It comes from the intent when editing; otherwise save or one of the
     * selection listeners creates it. Country code, blood group and profession are written only by
     * those listeners, so save keeps whatever they set.
     */
    MemberContactsObject contactsObject = null;

    /**
     * Starts empty so the profession dialog has an array to work with before the dropdown data
     * arrives.
     */
    boolean checkedItems[] = new boolean[0];

    ApiClient apiClient;
    ArrayList<MumbaiAddressObject> mumbaiAddressObjects = new ArrayList<>();
    ArrayList<ParamparaObject> paramparaObjects = new ArrayList<>();
    ArrayList<BhinmalAddressObject> bhinmalAddressObjects = new ArrayList<>();
    ArrayList<BusinessObject> businessObjects = new ArrayList<>();
    /**
     * Rebuilt from preferences on every save, so it always holds the full stored list plus the
     * current record.
     */
    ArrayList<MemberContactsObject> membersArrayList = new ArrayList<>();

    /**
     * Position of the edited record in the stored list; -1 means the record is new and gets
     * appended.
     */
    int index = -1;
    ArrayList<BloodGroupObject> bloodGroupObjects = new ArrayList<>();
    /**
     * Birthdate as dd/MM/yyyy. It stays empty until a date is chosen or filldata copies one from
     * the record.
     */
    String selected_date = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sub_member);

        // The client needs this activity as its listener, so it is created before any request is
        // sent.
        apiClient = new ApiClient(this);
        setActionbar();
        // init must come before filldata, because filldata writes into the views that init looks
        // up.
        init();

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // The cast assumes the extra was stored as a MemberContactsObject; without that extra
            // the screen works in add mode.
            contactsObject = (MemberContactsObject) bundle.get("object");
            if (bundle.containsKey("index")) {
                index = bundle.getInt("index");
            }
        }

        // The progress dialog is dismissed by whichever callback answers the request: isConnected,
        // onSuccessResponse or onErrorResponse.
        Global.showProgressDialog(this);
        apiClient.getDropdownData("getDropdownData.php", "1");

        if (contactsObject != null) {
            filldata();
        }
    }


    /**
     * Calendar Dialog for selecting Birthdate
     */
    public void showDateDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_time_layout);
        dialog.setTitle(getResources().getString(R.string.txt_select_date));

        final DatePicker dp = (DatePicker) dialog
                .findViewById(R.id.datePicker1);

        Button btnOk = (Button) dialog.findViewById(R.id.btnOkPicker);
        Button btnDismiss = (Button) dialog.findViewById(R.id.btnDismissPicker);

        // The picker starts at its own current date, and the change listener does nothing; the
        // date is read only when OK is pressed.
        dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {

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

                String day, month, year;

                day = "" + dp.getDayOfMonth();
                // DatePicker months count from zero, so one is added. For example, day 5 and month
                // index 2 in 2020 give "5" and "3", which are padded to "05/03/2020".
                month = "" + (dp.getMonth() + 1);
                year = "" + dp.getYear();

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
     * Initialize the views , and their corresponding click listeners
     */
    public void init() {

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

                // The four required fields are first name, middle name, last name and relation.
                // Comparing to "" without case is simply an empty check.
                if (edfirstname.getText().toString().equalsIgnoreCase("") || edmiddlename.getText().toString().equalsIgnoreCase("")
                        || edlastname.getText().toString().equalsIgnoreCase("")
                        || edrelation.getText().toString().equalsIgnoreCase("")) {

                    Global.showAlertDialog(AddSubMemberActivity.this, getResources().getString(R.string.txt_please_fill_required_details));

                } else if (edmobile1.getText().toString().equalsIgnoreCase("") || mobileChecked1) {

                    // A mobile number is accepted when its field is empty or its check has passed.
                    // For example, a typed but unchecked first number fails here, and the outer
                    // else asks for it to be checked.
                    if (edmobile2.getText().toString().equalsIgnoreCase("") || mobileChecked2) {

                        // In add mode the record is created here unless a selection listener
                        // already created it.
                        if (contactsObject == null) {

                            contactsObject = new MemberContactsObject();
                        }

                        contactsObject.name = edfirstname.getText().toString();
                        contactsObject.surname = edlastname.getText().toString();
                        contactsObject.father_name = edmiddlename.getText().toString();

                        // If neither radio button is checked, gender keeps its earlier value,
                        // which is the field default for a new record.
                        if (radmale.isChecked()) {
                            contactsObject.gender = "male";

                        } else if (radfemale.isChecked()) {
                            contactsObject.gender = "female";
                        }
                        contactsObject.phone = edphone.getText().toString();
                        contactsObject.mobile1 = edmobile1.getText().toString();
                        contactsObject.mobile2 = edmobile2.getText().toString();
                        // These address fields are always written as empty strings on this screen.
                        contactsObject.address = "";
                        contactsObject.region = "";
                        contactsObject.pincode = "";

                        contactsObject.business = edbusinessname.getText().toString();
                        contactsObject.email = edemail.getText().toString();
                        // When editing without opening the picker, filldata has already seeded
                        // selected_date, so the stored birthdate is kept.
                        contactsObject.birthdate = selected_date;
                        contactsObject.education = ededucation.getText().toString();
                        contactsObject.business_address = edbusinessaddress.getText().toString();
                        contactsObject.religious_education = edreligioseducation.getText().toString();
                        contactsObject.whatsapp = edwhatsapp.getText().toString();
                        contactsObject.relation_to_main_person = edrelation.getText().toString();
                        contactsObject.image = profile_picture;


                        membersArrayList = new ArrayList<>();
                        // The list is reloaded before each write so other stored members are kept
                        // and only this record is added or replaced.
                        String preference = Global.getPreference("FAMILY_MEMBER", "");

                        if (!preference.equals("") && preference != null) {

                            try {
                                // If parsing throws partway, the entries read so far stay in the
                                // list, the trace is printed and the save still goes ahead.
                                JSONArray jsonArray = new JSONArray(preference);

                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);
                                    MemberContactsObject object1 = new Gson().fromJson(object.toString(), MemberContactsObject.class);
                                    membersArrayList.add(object1);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (index != -1) {
                            // Replaces the record in place. ArrayList.set throws
                            // IndexOutOfBoundsException if index is not below the size of the list
                            // just read.
                            membersArrayList.set(index, contactsObject);
                        } else
                            membersArrayList.add(contactsObject);

                        // The whole list is written back under the same key as one Gson JSON
                        // array.
                        Global.storePreference("FAMILY_MEMBER", new Gson().toJson(membersArrayList));

                        // Closes the form through onBackPressed, which also plays the exit
                        // animation.
                        onBackPressed();


                    } else {
                        Global.showAlertDialog(AddSubMemberActivity.this, getResources().getString(R.string.txt_please_check_mobile_number2));

                    }


                } else {
                    Global.showAlertDialog(AddSubMemberActivity.this, getResources().getString(R.string.txt_please_check_mobile_number1));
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

        // Blood group options
        bloodGroupObjects = new ArrayList<>();
        // The order of these entries matters, because the blood group listener looks up the choice
        // by selectedIndex in this list.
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

                // The number must be exactly 10 characters long. For example, "98765" has length 5
                // and is rejected before any request goes out.
                if (edmobile1.getText().toString().equalsIgnoreCase("") || !(edmobile1.getText().toString().length() == 10)) {
                    Global.showAlertDialog(AddSubMemberActivity.this, getResources().getString(R.string.txt_mobile_number_validate));
                } else {
                    // Set before the request so the response is applied to the first field.
                    checked_id = 1;
                    Global.showProgressDialog(AddSubMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php", edmobile1.getText().toString());
                }

            }
        });
        btncheck2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (edmobile2.getText().toString().equalsIgnoreCase("") || !(edmobile2.getText().toString().length() == 10)) {
                    Global.showAlertDialog(AddSubMemberActivity.this, getResources().getString(R.string.txt_mobile_number_validate));
                } else {
                    // Set before the request so the response is applied to the second field.
                    checked_id = 2;
                    Global.showProgressDialog(AddSubMemberActivity.this);
                    apiClient.checkMyNumber("checkMobile.php", edmobile2.getText().toString());
                }
            }
        });
        // A number edited after its check must be checked again before save.
        edmobile1.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filldata's setText also fires this, so numbers loaded from an existing record
                // start unverified and must be checked again before saving.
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

        edcountrycode = (EditTextSpinner) findViewById(R.id.edcountrycode);


        // If the asset cannot be read or parsed, the list stays empty and the spinner gets no
        // items.
        fillCountryCode();
        if (countryCodesObjects.size() > 0) {
            edcountrycode.setItems(countryCodesObjects);
        }

        edcountrycode.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object selectedItem, int selectedIndex) {

                if (contactsObject == null) {
                    contactsObject = new MemberContactsObject();
                }

                // selectedIndex is used directly as a position in countryCodesObjects, which
                // matches the order in which the items were handed to the spinner.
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
                AlertDialog.Builder builder = new AlertDialog.Builder(AddSubMemberActivity.this);
                builder.setTitle("Select Business Profession");
                // Ticks are written straight into the shared checkedItems array, so they persist
                // between openings and stay in place even when CANCEL is pressed.
                builder.setMultiChoiceItems(mListableItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedItems[which] = isChecked;

                    }
                });

                builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String ids = "";
                        String businessName = "";
                        // Builds comma-joined ids and names from the ticked positions. For
                        // example, if positions 0 and 2 are ticked with ids 4 and 9, ids becomes
                        // "4,9," before it is passed to Global.getCleanString.
                        for (int i = 0; i < checkedItems.length; i++) {

                            if (checkedItems[i]) {

                                // This depends on checkedItems and businessObjects having the same
                                // length and order, which the dropdown response sets up.
                                ids += businessObjects.get(i).business_id + ",";
                                businessName += businessObjects.get(i).business + ",";
                            }
                        }

                        businessName = Global.getCleanString(businessName);
                        btnbusinessprofession.setText(businessName);
                        if (contactsObject == null) {
                            contactsObject = new MemberContactsObject();
                        }
                        // The display name and the id string are both kept on the record; save
                        // does not touch them.
                        contactsObject.professional = businessName;
                        contactsObject.professional_id = Global.getCleanString(ids);
                        dialog.dismiss();

                    }
                });

                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });

        if (bloodGroupObjects.size() > 0) {
            edbloodgroup.setItems(bloodGroupObjects);
        }

        edbloodgroup.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelectedListener(Object selectedItem, int selectedIndex) {

                if (contactsObject == null) {
                    contactsObject = new MemberContactsObject();
                }

                // Stores the label of the chosen entry by position, in the same order as the list
                // built in init.
                contactsObject.blood_group = bloodGroupObjects.get(selectedIndex).blood_group;
            }
        });


        rgtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Each handled tab shows one layout and hides the other; any other checked id
                // leaves both layouts as they are.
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
     * Loads the country code JSON stored in assets
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            // The buffer is sized from available(), and a single read fills it. On an IOException
            // the method returns null.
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
     * Converting to arraylist of countrycode from json data
     */
    public void fillCountryCode() {
        // The list is reset before filling, so calling this again does not duplicate entries.
        countryCodesObjects = new ArrayList<>();
        String json = loadJSONFromAsset();

        try {
            // If the asset loader returned null or the text is malformed, this throws; the empty
            // catch leaves the list empty or partly filled.
            JSONObject object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("countries");

            if (jsonArray != null && jsonArray.length() > 0) {

                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object1 = jsonArray.getJSONObject(i);

                    CountryCodesObject object2 = new Gson().fromJson(object1.toString(), CountryCodesObject.class);
                    countryCodesObjects.add(object2);
                }
            }

        } catch (Exception e) {
        }
    }


    /**
     * To Fill data as per the value taken from the arraylist
     */
    public void filldata() {

        // This requires contactsObject to be non-null and the views to be set up by init. The
        // image is loaded from a local file path at 100x100, with a placeholder shown for errors.
        if (!contactsObject.image.equals("") && contactsObject.image != null) {

            profile_picture = contactsObject.image;
            File file = new File(profile_picture);

            Picasso.with(AddSubMemberActivity.this)
                    .load(file).resize(100, 100)
                    .centerCrop()
                    .placeholder(R.drawable.user_place_holder)
                    .error(R.drawable.user_place_holder)
                    .into(ivprofilepic);
        }

        edfirstname.setText(contactsObject.name);
        edmiddlename.setText(contactsObject.father_name);
        edlastname.setText(contactsObject.surname);

        // Any gender value other than "male", compared without case, checks the female button.
        if (contactsObject.gender.equalsIgnoreCase("male")) {
            radmale.setChecked(true);
        } else {
            radfemale.setChecked(true);
        }

        selected_date = contactsObject.birthdate;
        // Only the text is shown; the blood group on the record stays as it is unless the spinner
        // listener changes it.
        edbloodgroup.setText(contactsObject.blood_group);
        ededucation.setText(contactsObject.education);
        edreligioseducation.setText(contactsObject.religious_education);
        edphone.setText(contactsObject.phone);
        edmobile1.setText(contactsObject.mobile1);
        edmobile2.setText(contactsObject.mobile2);
        edwhatsapp.setText(contactsObject.whatsapp);

        edemail.setText(contactsObject.email);
        btnbirthdate.setText(contactsObject.birthdate);
        edrelation.setText(contactsObject.relation_to_main_person);
        edbusinessname.setText(contactsObject.business);
        edbusinessaddress.setText(contactsObject.business_address);

        // Only the label is restored, while checkedItems is rebuilt all false when the dropdown
        // response arrives, so the dialog opens with nothing ticked.
        btnbusinessprofession.setText(contactsObject.professional);


    }


    /**
     * To set the effect of custom views on the actionbar
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar becomes the action bar; the built-in title is hidden and a custom TextView
        // inside the toolbar shows the title.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);

        tvtitle.setText("Add Sub Member");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow takes the same path as the back key.
        if (id == android.R.id.home) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Effect on going back in the screen
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after the activity begins finishing, so the exit transition is applied to the
        // closing screen.
        AnimUtils.activityexitAnim(this);
    }

    /**
     * Network connection Status
     */
    @Override
    public void isConnected(final boolean isConnected) {

        // Callbacks may arrive on a background thread, so the dialog work is posted to the main
        // looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {

            @Override
            public void run() {

                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(AddSubMemberActivity.this);
                }

            }
        });
    }


    /**
     * Response for the corresponding API using the interface
     */
    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {


        // Posted to the main thread because the handlers below touch views and dialogs.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();


                // Responses are routed by the same service name string that was passed to
                // apiClient when the request was made.
                if (requestService.equalsIgnoreCase("getDropdownData.php")) {
                    try {
                        processDropDownResponse(responseString);
                        // status here is the value just set by processDropDownResponse. If that
                        // parse failed, status keeps its earlier value.
                        if (status) {

                            // The picker arrays are rebuilt from businessObjects, so position i in
                            // mListableItems, checkedItems and businessObjects always refers to
                            // the same business. The profession dialog depends on this alignment.
                            // Before this response arrives, mListableItems is null and
                            // checkedItems empty.
                            mListableItems = new String[businessObjects.size()];
                            checkedItems = new boolean[businessObjects.size()];


                            for (int i = 0; i < businessObjects.size(); i++) {

                                BusinessObject object = businessObjects.get(i);
                                mListableItems[i] = object.business;
                                checkedItems[i] = false;

                            }


                        } else {
                            Global.showAlertDialog(AddSubMemberActivity.this, message);
                        }
                    } catch (Exception e) {

                    }
                }


                // A mobile check always shows the server's message first, and then applies the
                // result to the field recorded in checked_id.
                if (requestService.equalsIgnoreCase("checkMobile.php")) {
                    try {
                        processCheckNumberResponse(responseString);
                        Global.showAlertDialog(AddSubMemberActivity.this, message);

                        // On a failed check the number is wiped so it cannot be saved. On success
                        // only the matching flag is set, and it stays set until that number is
                        // edited.
                        if (!status) {

                            if (checked_id == 1)
                                edmobile1.setText("");

                            else if (checked_id == 2)
                                edmobile2.setText("");

                        } else {

                            if (checked_id == 1)
                                mobileChecked1 = true;
                            else if (checked_id == 2)
                                mobileChecked2 = true;
                        }


                    } catch (Exception e) {

                    }

                }


            }
        });
    }


    /**
     * Error Response from the service
     */
    @Override
    public void onErrorResponse(final String requestService, final String errorString, int statusCode) {


        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Every error response gets the same generic alert, whichever request failed.
                Global.showAlertDialog(AddSubMemberActivity.this, getResources().getString(R.string.txt_some_thing_wrong));


            }
        });
    }

    /**
     * Parsing the Data from the JSON
     */
    public void processDropDownResponse(String responseString) {
        // Parsed items are appended to the existing lists without clearing them first. Each
        // section is optional, and any exception stops the parse and prints the trace.
        try {
            JSONObject object = new JSONObject(responseString);
            status = object.getBoolean("success");
            message = object.getString("message");

            if (status) {

                if (object.has("professionals")) {
                    JSONArray jsonArray = object.getJSONArray("professionals");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Each array element is mapped to a model by Gson, using the model's field
                        // names to match the JSON keys.
                        BusinessObject businessObject = new Gson().fromJson(jsonObject.toString(), BusinessObject.class);

                        businessObjects.add(businessObject);


                    }
                }

                if (object.has("bhinmal_address")) {
                    JSONArray jsonArray = object.getJSONArray("bhinmal_address");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        BhinmalAddressObject bhinmalAddressObject = new Gson().fromJson(jsonObject.toString(), BhinmalAddressObject.class);


                        bhinmalAddressObjects.add(bhinmalAddressObject);
                    }
                }

                if (object.has("parampara_address")) {
                    JSONArray jsonArray = object.getJSONArray("parampara_address");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        ParamparaObject paramparaObject = new Gson().fromJson(jsonObject.toString(), ParamparaObject.class);

                        paramparaObjects.add(paramparaObject);
                    }
                }

                if (object.has("mumbai_address")) {
                    JSONArray jsonArray = object.getJSONArray("mumbai_address");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        MumbaiAddressObject mumbaiAddressObject = new Gson().fromJson(jsonObject.toString(), MumbaiAddressObject.class);

                        mumbaiAddressObjects.add(mumbaiAddressObject);
                    }
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Parses the mobile number check response
     */
    public void processCheckNumberResponse(String responseString) {
        try {
            // Sets only the shared status and message. A parse failure leaves both with the values
            // they held before.
            JSONObject object = new JSONObject(responseString);

            status = object.getBoolean("success");
            message = object.getString("message");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Picking Images from the Gallery
     */
    public void pickImages() {


        // From API 23 onward, storage read access is a runtime permission. If it has not been
        // granted, the picker is opened later, from onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        PICK_IMAGES);
            } else {


                // Limits the picker to a single photo.
                MediaOptions options = new MediaOptions.Builder()
                        .selectPhoto()
                        .canSelectMultiPhoto(false)
                        .build();

                if (options != null) {
                    MediaPickerActivity.open(AddSubMemberActivity.this, REQUEST_MEDIA, options);
                }

            }
        } else {


            MediaOptions options = new MediaOptions.Builder()
                    .selectPhoto()
                    .canSelectMultiPhoto(false)
                    .build();

            if (options != null) {
                MediaPickerActivity.open(AddSubMemberActivity.this, REQUEST_MEDIA, options);
            }

        }


    }


    /**
     * PERMISSION CODE when required for reading file from the external storage
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == PICK_IMAGES) {
            // If permission is denied, or the request was interrupted and grantResults is empty,
            // nothing further happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                {

                    MediaOptions options = new MediaOptions.Builder()
                            .selectPhoto()
                            .canSelectMultiPhoto(false)
                            .build();

                    if (options != null) {
                        MediaPickerActivity.open(AddSubMemberActivity.this, REQUEST_MEDIA, options);
                    }

                }
            }
        }

    }

    /**
     * On Activity result
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and results with other request codes leave the current photo unchanged.
        if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK) {

            List<MediaItem> mediaItemSet = MediaPickerActivity.getMediaItemSelected(data);

            if (mediaItemSet != null) {

                // Single selection is configured, but if several items come back, the last one
                // decides profile_picture.
                for (MediaItem item : mediaItemSet) {

                    // Stores the file path for saving and loads the same file into the avatar.
                    profile_picture = item.getPathOrigin(this);

                    File file = new File(profile_picture);

                    Picasso.with(AddSubMemberActivity.this)
                            .load(file).resize(100, 100)
                            .centerCrop()
                            .placeholder(R.drawable.user_place_holder)
                            .error(R.drawable.user_place_holder)
                            .into(ivprofilepic);

                }

            } else {
                Log.e("TAG", "Error to get media, NULL");
            }
        }

    }
}
