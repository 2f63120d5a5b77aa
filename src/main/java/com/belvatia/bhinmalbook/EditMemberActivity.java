/*
 * Edits one member's contact record in a three-tab form (personal, address, professional) and
 * sends it to the server. onCreate builds the views in init, asks ApiClient for the dropdown lists
 * and fills the form from the "object" extra through filldata. Server replies arrive through the
 * ApiResponseListener callbacks, which pass the JSON to the process* methods and then read the
 * shared status and message fields those methods set. Spinner listeners, the profession dialog,
 * the city picker and the image picker each write into contactsObject or into fields that the save
 * handler copies into it. Saving runs EditRecordsAsync, and a successful editRecord reply closes
 * the screen.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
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
 * Implements ApiResponseListener so ApiClient can report connectivity, success and error for each
 * service, and the callbacks tell the services apart by the requestService string.
 */
public class EditMemberActivity extends AppCompatActivity implements ApiResponseListener {


  /**
   * Request code for MediaPickerActivity results. It differs from PICK_IMAGES (200) and
   * REQUEST_SELECT_CITY (300), so onActivityResult and onRequestPermissionsResult can tell the
   * flows apart.
   */
  private static final int REQUEST_MEDIA = 100;
  LinearLayout lay_personal, lay_address, lay_professional;
  EditText edfirstname, edmiddlename, edlastname, ededucation, edphone, edmobile1, edmobile2, edwhatsapp,
      edemail, edreligioseducation, edmumbaireligiousaddress, edbusinessname, edbusinessaddress;
  EditTextSpinner edbloodgroup, edcountrycode, edmumbaiaddress, edbhinmaladdress, edbhinmalparampara;
  RadioGroup rggender, rgloni, rgtab;
  Button btncheck1, btncheck2, btnbirthdate, btnbusinessprofession, btnselectcity;
  Button btnsave;
  RadioButton radmale, radfemale, radaddress, radpersonal, radprofessional, rbaccept, rbdontaccept;
  ArrayList<CountryCodesObject> countryCodesObjects = new ArrayList<>();
  ArrayList<MumbaiAddressObject> mumbaiAddressObjects = new ArrayList<>();
  ArrayList<ParamparaObject> paramparaObjects = new ArrayList<>();
  ArrayList<BhinmalAddressObject> bhinmalAddressObjects = new ArrayList<>();
  ArrayList<BusinessObject> businessObjects = new ArrayList<>();
  ArrayList<BloodGroupObject> bloodGroupObjects = new ArrayList<>();
  ApiClient apiClient;
  /**
   * Labels for the profession multi-choice dialog, built from businessObjects so that index i
   * here, in checkedItems and in businessObjects all name the same entry.
   */
  String[] mListableItems;
  /**
   * Checked state for each profession. It starts empty, so the DONE loop does nothing before the
   * dropdown data arrives.
   */
  boolean[] checkedItems = new boolean[0];
  /**
   * Used as the request code for the storage permission prompt, not for an activity result.
   */
  int PICK_IMAGES = 200;
  int REQUEST_SELECT_CITY = 300;
  /**
   * Path or URL sent as the member image on save. It holds the existing contact_image URL from
   * filldata, or the local file path of a newly picked photo, which overwrites it.
   */
  String profile_picture = "";
  RoundedImageView ivprofilepic;
  /**
   * Shared by every process*Response method: each one writes status and message, and
   * onSuccessResponse reads them right after the call for the same service.
   */
  boolean status = false;
  String message = "";
  MemberContactsObject contactsObject = null;
  /**
   * Which mobile field (1 or 2) started the last checkMobile request, so a rejected number clears
   * the matching field. It stays -1 until either check button is used.
   */
  int checked_id = -1;
  /**
   * Birth date as dd/MM/yyyy text. The date dialog sets it, or filldata copies it from the record,
   * and save writes it to contactsObject.birthdate.
   */
  String selected_date = "";
  /**
   * Set only from the SelectCityActivity result and cleared when that picker is launched. When it
   * is non-null on save, it overrides the mumbai address fields.
   */
  AddressObject addressObject;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_main_member);
    // The client is given this activity, which as ApiResponseListener receives its callbacks.
    apiClient = new ApiClient(this);
    setActionbar();
    // init must run before filldata, because filldata writes into the views that init looks up.
    init();

    Bundle bundle = getIntent().getExtras();
    if (bundle != null) {
      // Without an "object" extra, contactsObject stays null and the form starts empty. The
      // spinner listeners and the profession dialog create a record on first selection.
      contactsObject = (MemberContactsObject) bundle.get("object");
    }

    // The progress dialog is dismissed by whichever callback the dropdown request ends in:
    // isConnected, onSuccessResponse or onErrorResponse.
    Global.showProgressDialog(EditMemberActivity.this);
    apiClient.getDropdownData("getDropdownData.php", "1");
    // filldata does not depend on the dropdown lists, because it sets the spinner texts directly
    // from the record. The lists only supply the selectable items.
    if (contactsObject != null) {
      filldata();
    }
  }

  /**
   * Shows a custom dialog with a DatePicker that starts at the picker's own current date. Only OK
   * writes selected_date and the button text; Dismiss leaves both unchanged.
   */
  public void showDateDialog() {
    final Dialog dialog = new Dialog(EditMemberActivity.this);
    dialog.setContentView(R.layout.date_time_layout);
    dialog.setTitle(getResources().getString(R.string.txt_select_date));
    final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
    Button btnDismiss = (Button) dialog.findViewById(R.id.btnDismissPicker);
    Button btnOk = (Button) dialog.findViewById(R.id.btnOkPicker);
    // The change listener is empty, because the date is read from the picker only when OK is
    // pressed.
    dp.init(dp.getYear(), dp.getMonth(), dp.getDayOfMonth(), new DatePicker.OnDateChangedListener() {

      @Override
      public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                int dayOfMonth) {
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

        // DatePicker months are zero-based, hence the +1. Single digits are zero-padded, so the
        // 5th day of the third month gives "05/03/" followed by the year.
        String day = dp.getDayOfMonth() + "";
        String month = (dp.getMonth() + 1) + "";
        String year = dp.getYear() + "";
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
   * Binds every view and wires all listeners. It also loads the static country code and blood
   * group lists; the server-driven lists are attached later in onSuccessResponse.
   */
  public void init() {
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

    btnselectcity = (Button) findViewById(R.id.btnselectcity);
    btnselectcity.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Clearing first means a cancelled or empty city result leaves addressObject null, so save
        // keeps the mumbai address already in contactsObject.
        addressObject = null;
        Intent intent = new Intent(EditMemberActivity.this, SelectCityActivity.class);
        intent.putExtra("parent_id", "0");
        startActivityForResult(intent, REQUEST_SELECT_CITY);
        AnimUtils.activityenterAnim(EditMemberActivity.this);
      }
    });
    btnsave = (Button) findViewById(R.id.btnsave);
    btnsave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The checks run in order and stop at the first failure: the three names, then at least
        // one of the two mobiles, then the bhinmal address spinner text, then the business name.
        // The fields are copied into contactsObject only when all of them pass.
        if (edfirstname.getText().toString().equalsIgnoreCase("")
            || edmiddlename.getText().toString().equalsIgnoreCase("")
            || edlastname.getText().toString().equalsIgnoreCase("")) {
          Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_please_fill_required_details));
        } else {
          if (edmobile1.getText().toString().equalsIgnoreCase("") && edmobile2.getText().toString().equalsIgnoreCase("")) {
            Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_please_fill_mobile_details));
          } else if (edbhinmaladdress.getText().toString().equalsIgnoreCase("")) {
            Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_please_address_info));
          } else if (edbusinessname.getText().toString().equalsIgnoreCase("")) {
            Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_please_professional_info));
          } else {
            // contactsObject is reused rather than rebuilt. The country code, blood group, address
            // and profession values that the listeners stored earlier are therefore kept and sent
            // along with these text fields.
            contactsObject.name = edfirstname.getText().toString();
            contactsObject.surname = edlastname.getText().toString();
            contactsObject.father_name = edmiddlename.getText().toString();
            // If neither gender button is checked, the record keeps its previous gender value.
            if (radmale.isChecked()) {
              contactsObject.gender = "male";
            } else if (radfemale.isChecked()) {
              contactsObject.gender = "female";
            }
            contactsObject.phone = edphone.getText().toString();
            contactsObject.mobile1 = edmobile1.getText().toString();
            contactsObject.mobile2 = edmobile2.getText().toString();
            contactsObject.address = edmumbaireligiousaddress.getText().toString();
            contactsObject.region = "";
            contactsObject.pincode = "";
            contactsObject.business = edbusinessname.getText().toString();
            contactsObject.email = edemail.getText().toString();
            contactsObject.birthdate = selected_date;
            contactsObject.education = ededucation.getText().toString();

            // loni is "1" only when rbdontaccept is checked; any other state, including neither
            // button checked, sends "0". filldata applies the same mapping in reverse.
            if (rbdontaccept.isChecked()) {
              contactsObject.loni = "1";
            } else {
              contactsObject.loni = "0";
            }
            // Because this assignment runs after the spinner listener has stored its choice, a
            // city picked in SelectCityActivity wins over the mumbai address spinner.
            if (addressObject != null) {
              contactsObject.mumbai_address_id = addressObject.location_id;
              contactsObject.mumbai_address = addressObject.location;
            }

            contactsObject.business_address = edbusinessaddress.getText().toString();
            contactsObject.religious_education = edreligioseducation.getText().toString();
            contactsObject.whatsapp = edwhatsapp.getText().toString();
            // Every save marks the record as the main person.
            contactsObject.relation_to_main_person = "main";
            contactsObject.image = profile_picture;
            // editRecords takes a list, so the single record is wrapped in a one-element list.
            ArrayList<MemberContactsObject> contactsObjects = new ArrayList<MemberContactsObject>();
            contactsObjects.add(contactsObject);
            new EditRecordsAsync(contactsObjects).execute();
          }

        }
      }
    });
    // Fixed blood group choices. The spinner listener stores the blood_group of the chosen entry
    // by its position.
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
    //Profile pic

    ivprofilepic.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        pickImages();
      }
    });
    //Personal Layout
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
      public void onClick(View view) {
        // A number passes only when it has exactly 10 characters; an empty field fails the same
        // test.
        if (edmobile1.getText().toString().equalsIgnoreCase("") || edmobile1.getText().toString().length() != 10) {
          Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_mobile_number_validate));
        } else {
          // Recorded before the request so the checkMobile reply knows which field to clear.
          checked_id = 1;
          Global.showProgressDialog(EditMemberActivity.this);
          apiClient.checkMyNumber("checkMobile.php", edmobile1.getText().toString());
        }
      }
    });

    btncheck2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (edmobile2.getText().toString().equalsIgnoreCase("") || edmobile2.getText().toString().length() != 10) {
          Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_mobile_number_validate));
        } else {
          checked_id = 2;
          Global.showProgressDialog(EditMemberActivity.this);
          apiClient.checkMyNumber("checkMobile.php", edmobile2.getText().toString());
        }
      }
    });
    edcountrycode = (EditTextSpinner) findViewById(R.id.edcountrycode);

    // Reads the bundled country code JSON. If that yields nothing, the spinner is left without
    // items.
    fillCountryCode();

    if (countryCodesObjects.size() > 0) {
      edcountrycode.setItems(countryCodesObjects);
    }

    // The listener indexes countryCodesObjects by pos, which lines up because the spinner was
    // given this same list.
    edcountrycode.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
      @Override
      public void onItemSelectedListener(Object object, int pos) {
        if (contactsObject == null) {
          contactsObject = new MemberContactsObject();
        }
        contactsObject.country_code = countryCodesObjects.get(pos).code;
      }
    });
    edwhatsapp = (EditText) findViewById(R.id.edwhatsapp);
    edemail = (EditText) findViewById(R.id.edemail);

    if (bloodGroupObjects.size() > 0) {
      edbloodgroup.setItems(bloodGroupObjects);
    }

    edbloodgroup.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
      @Override
      public void onItemSelectedListener(Object object, int pos) {
        if (contactsObject == null) {
          contactsObject = new MemberContactsObject();
        }
        contactsObject.blood_group = bloodGroupObjects.get(pos).blood_group;
      }
    });


    //Address layout
    lay_address = (LinearLayout) findViewById(R.id.lay_address);
    edmumbaiaddress = (EditTextSpinner) findViewById(R.id.edmumbaiaddress);
    edmumbaireligiousaddress = (EditText) findViewById(R.id.edmumbaireligiousaddress);
    edbhinmaladdress = (EditTextSpinner) findViewById(R.id.edbhinmaladdress);
    edbhinmalparampara = (EditTextSpinner) findViewById(R.id.edbhinmalparampara);
    // Each address listener creates contactsObject on demand and copies both the id and the
    // display text of the chosen entry, so the pair always comes from one list element.
    edmumbaiaddress.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
      @Override
      public void onItemSelectedListener(Object object, int pos) {
        if (contactsObject == null) {
          contactsObject = new MemberContactsObject();
        }
        contactsObject.mumbai_address_id = mumbaiAddressObjects.get(pos).location_id;
        contactsObject.mumbai_address = mumbaiAddressObjects.get(pos).location;

      }
    });
    edbhinmaladdress.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
      @Override
      public void onItemSelectedListener(Object object, int pos) {
        if (contactsObject == null) {
          contactsObject = new MemberContactsObject();
        }
        contactsObject.bhinmal_address_id = bhinmalAddressObjects.get(pos).location_id;
        contactsObject.bhinmal_address = bhinmalAddressObjects.get(pos).location;

      }
    });

    edbhinmalparampara.setOnItemSelectedListener(new EditTextSpinner.OnItemSelectedListener() {
      @Override
      public void onItemSelectedListener(Object object, int pos) {
        if (contactsObject == null) {
          contactsObject = new MemberContactsObject();
        }
        contactsObject.parampara_address_id = paramparaObjects.get(pos).pole_id;
        contactsObject.parampara_address = paramparaObjects.get(pos).pole;
      }
    });

//Professional layout

    lay_professional = (LinearLayout) findViewById(R.id.lay_professional);

    edbusinessname = (EditText) findViewById(R.id.edbusinessname);
    edbusinessaddress = (EditText) findViewById(R.id.edbusinessaddress);

    btnbusinessprofession = (Button) findViewById(R.id.btnbusinessprofession);
    btnbusinessprofession.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditMemberActivity.this);
        builder.setTitle("Select Business Profession");
        // mListableItems and checkedItems are assigned only in the successful getDropdownData
        // branch of onSuccessResponse. Until then mListableItems is null and checkedItems empty.
        builder.setMultiChoiceItems(mListableItems, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
            // The same checkedItems array is passed to setMultiChoiceItems each time, so updating
            // it here keeps the ticks across dialog openings.
            checkedItems[which] = isChecked;
          }
        });

        builder.setPositiveButton("DONE", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            String item = "";
            String item_id = "";
            // Builds comma-separated names and ids in list order, each followed by a comma. With
            // entries 0 and 2 checked and ids 4 and 7, item_id is "4,7," before
            // Global.getCleanString.
            for (int j = 0; j < checkedItems.length; j++) {
              if (checkedItems[j]) {
                item_id += businessObjects.get(j).business_id + ",";
                item += businessObjects.get(j).business + ",";
              }
            }
            // The button shows the same cleaned name list that is stored in
            // contactsObject.professional.
            btnbusinessprofession.setText(Global.getCleanString(item));
            if (contactsObject == null) {
              contactsObject = new MemberContactsObject();
            }
            contactsObject.professional = Global.getCleanString(item);
            contactsObject.professional_id = Global.getCleanString(item_id);
            dialogInterface.dismiss();
          }
        });
        builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
          }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

      }
    });
    // Switches tabs by showing one of the three section layouts and hiding the other two. Ids
    // outside the three cases change nothing.
    rgtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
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
   * Reads the whole asset into one buffer and decodes it as UTF-8. Returns null if opening or
   * reading fails.
   */
  public String loadJSONFromAsset() {
    String json = null;
    try {
      AssetManager assetManager = getAssets();
      InputStream is = assetManager.open("country_code_json.json");
      // available() is taken as the full file size, and a single read fills the buffer.
      int size = is.available();
      byte[] buffer = new byte[size];
      is.read(buffer);
      is.close();
      json = new String(buffer, "UTF-8");
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    return json;
  }

  /**
   * Replaces countryCodesObjects with one entry per element of the "countries" array, each mapped
   * by Gson. Any exception is swallowed, including one from a null JSON string, leaving the list
   * empty or holding the entries parsed before the failure.
   */
  public void fillCountryCode() {
    countryCodesObjects = new ArrayList<>();
    String json = loadJSONFromAsset();
    try {
      JSONObject obj = new JSONObject(json);
      JSONArray array = obj.getJSONArray("countries");
      if (array != null && array.length() > 0) {
        for (int j = 0; j < array.length(); j++) {
          JSONObject object = array.getJSONObject(j);
          Gson gson = new Gson();
          CountryCodesObject countryCodesObject = gson.fromJson(object.toString(), CountryCodesObject.class);
          countryCodesObjects.add(countryCodesObject);
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Copies the record from the intent into the form. The spinner texts, the birthdate button and
   * the profession button are set as plain text, so this chooses no spinner position and ticks
   * nothing in the dialog.
   */
  public void filldata() {
    //ivprofilepic
    if (contactsObject.contact_image != null && !contactsObject.contact_image.equals("")) {
      profile_picture = contactsObject.contact_image;
      Picasso.with(EditMemberActivity.this).load(contactsObject.contact_image)
          .resize(100, 100).centerCrop().placeholder(R.drawable.user_place_holder)
          .error(R.drawable.user_place_holder).into(ivprofilepic);
    }

    edfirstname.setText(contactsObject.name);
    edmiddlename.setText(contactsObject.father_name);
    edlastname.setText(contactsObject.surname);

    // Any gender value other than "male" (case ignored) checks the female button.
    if (contactsObject.gender.equalsIgnoreCase("male")) {
      radmale.setChecked(true);
    } else {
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
    selected_date = contactsObject.birthdate;
    //Address
    edmumbaiaddress.setText(contactsObject.mumbai_address);
    edbhinmaladdress.setText(contactsObject.bhinmal_address);
    edbhinmalparampara.setText(contactsObject.parampara_address);

    // The inverse of the save mapping: "1" checks rbdontaccept, and anything else checks rbaccept.
    if (contactsObject.loni.equalsIgnoreCase("1")) {
      rbdontaccept.setChecked(true);
    } else {
      rbaccept.setChecked(true);
    }
    // The city button shows the stored mumbai address until a new city is picked.
    btnselectcity.setText(contactsObject.mumbai_address);

    edmumbaireligiousaddress.setText(contactsObject.address);
    edbhinmalparampara.setText(contactsObject.parampara_address);

    edmumbaiaddress.setText(contactsObject.mumbai_address);
    edbhinmaladdress.setText(contactsObject.bhinmal_address);
    //Professional
    edbusinessname.setText(contactsObject.business);
    edbusinessaddress.setText(contactsObject.business_address);

    btnbusinessprofession.setText(contactsObject.professional);
  }

  /**
   * Runs editRecords off the main thread. It has no onPostExecute: the progress dialog shown in
   * onPreExecute is closed by the listener callbacks when the reply arrives.
   */
  public class EditRecordsAsync extends AsyncTask<Void, Void, Void> {

    ArrayList<MemberContactsObject> memberContactsObjects;

    EditRecordsAsync(ArrayList<MemberContactsObject> memberContactsObjects) {
      this.memberContactsObjects = memberContactsObjects;
    }

    @Override


    protected void onPreExecute() {
      super.onPreExecute();
      Global.showProgressDialog(EditMemberActivity.this);
    }

    @Override
    protected Void doInBackground(Void... voids) {
      // Sends the list passed at construction. The result comes back through onSuccessResponse or
      // onErrorResponse with the service "editRecord.php".
      apiClient.editRecords("editRecord.php", memberContactsObjects);
      return null;
    }
  }

  /**
   * Installs the layout's Toolbar as the action bar with an up arrow, turns off the default title
   * and sets the text of the toolbar's own title view instead.
   */
  public void setActionbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    TextView tvtitle = ((TextView) toolbar.findViewById(R.id.tvtitle));
    tvtitle.setText("Edit Information");
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up arrow goes through onBackPressed, so it gets the same exit animation as the back key.
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }


  @Override
  public void onBackPressed() {
    super.onBackPressed();
    AnimUtils.activityexitAnim(EditMemberActivity.this);
  }

  /**
   * Posted to a main-looper Handler so the dialog calls run on the UI thread, whatever thread
   * ApiClient calls back on.
   */
  @Override
  public void isConnected(final boolean isConnected) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        Global.dismissProgressDialog();
        if (!isConnected) {
          Global.noInternetConnectionDialog(EditMemberActivity.this);
        }
      }
    });
  }

  /**
   * Dispatches on the service name. Each branch parses first, then reads the shared status and
   * message set by its process method. Exceptions inside a branch are swallowed, so a failure
   * there leaves the screen as it is, with the progress dialog already dismissed.
   */
  @Override
  public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {

    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        Global.dismissProgressDialog();
        if (requestService.equalsIgnoreCase("getDropdownData.php")) {
          try {
            processDropDownResponse(responseString);
            if (status) {
              // Each spinner gets its list only when the list is non-empty, so an empty category
              // keeps whatever the spinner had.
              if (mumbaiAddressObjects.size() > 0) {
                edmumbaiaddress.setItems(mumbaiAddressObjects);
              }
              if (paramparaObjects.size() > 0) {
                edbhinmalparampara.setItems(paramparaObjects);
              }
              if (bhinmalAddressObjects.size() > 0) {
                edbhinmaladdress.setItems(bhinmalAddressObjects);
              }
              // Rebuilt from the whole businessObjects list with all ticks cleared. This keeps
              // mListableItems, checkedItems and businessObjects the same length for the dialog's
              // index lookups.
              mListableItems = new String[businessObjects.size()];
              checkedItems = new boolean[businessObjects.size()];
              for (int i = 0; i < businessObjects.size(); i++) {
                BusinessObject object = businessObjects.get(i);
                mListableItems[i] = object.business;
                checkedItems[i] = false;
              }
            } else {
              Global.showAlertDialog(EditMemberActivity.this, message);
            }
          } catch (Exception e) {
          }
        }
        if (requestService.equalsIgnoreCase("editRecord.php")) {
          try {
            processEditMemberResponse(responseString);
            Global.showAlertDialog(EditMemberActivity.this, message);
            // The message is shown in both cases, but the screen closes only on success.
            if (status) {
              onBackPressed();
            }
          } catch (Exception e) {
          }
        }
        if (requestService.equalsIgnoreCase("checkMobile.php")) {
          try {
            processCheckNumberResponse(responseString);
            Global.showAlertDialog(EditMemberActivity.this, message);
            // A failed check clears the field named by checked_id; a number that passes is left in
            // place.
            if (!status) {
              if (checked_id == 1) {
                edmobile1.setText("");
              } else if (checked_id == 2) {
                edmobile2.setText("");
              }
            }
          } catch (Exception e) {
          }
        }
      }
    });
  }

  /**
   * Any error reply, for any service, closes the progress dialog and shows the same generic alert.
   */
  @Override
  public void onErrorResponse(String requestService, String responseString, int responseCode) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        Global.dismissProgressDialog();
        Global.showAlertDialog(EditMemberActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
      }
    });
  }

  /**
   * Reads success and message. On any parse failure it sets status to false and a generic message,
   * so the caller always has something to show.
   */
  public void processEditMemberResponse(String response) {
    Log.d("Response String", response);
    try {
      JSONObject object = new JSONObject(response);
      status = object.getBoolean("success");
      message = object.getString("message");
    } catch (Exception ex) {
      ex.printStackTrace();
      status = false;
      message = getResources().getString(R.string.txt_some_thing_wrong);
    }
  }

  /**
   * On success, appends one object per array element for each of four optional keys, and skips any
   * key that is missing. The lists are not cleared here, so a second successful reply adds to the
   * existing entries.
   */
  public void processDropDownResponse(String response) {
    try {
      JSONObject object = new JSONObject(response);
      status = object.getBoolean("success");
      message = object.getString("message");
      if (status) {
        if (object.has("professionals")) {
          JSONArray array = object.getJSONArray("professionals");
          for (int j = 0; j < array.length(); j++) {
            JSONObject object1 = array.getJSONObject(j);
            BusinessObject businessObject = new Gson().fromJson(object1.toString(), BusinessObject.class);
            businessObjects.add(businessObject);
          }
        }
        if (object.has("bhinmal_address")) {
          JSONArray array = object.getJSONArray("bhinmal_address");
          for (int j = 0; j < array.length(); j++) {
            JSONObject object1 = array.getJSONObject(j);
            BhinmalAddressObject bhinmalAddressObject = new Gson().fromJson(object1.toString(), BhinmalAddressObject.class);
            bhinmalAddressObjects.add(bhinmalAddressObject);
          }
        }

        if (object.has("parampara_address")) {
          JSONArray array = object.getJSONArray("parampara_address");
          for (int j = 0; j < array.length(); j++) {
            JSONObject object1 = array.getJSONObject(j);
            ParamparaObject paramparaObject = new Gson().fromJson(object1.toString(), ParamparaObject.class);
            paramparaObjects.add(paramparaObject);
          }
        }
        if (object.has("mumbai_address")) {
          JSONArray array = object.getJSONArray("mumbai_address");
          for (int j = 0; j < array.length(); j++) {
            JSONObject object1 = array.getJSONObject(j);
            MumbaiAddressObject mumbaiAddressObject = new Gson().fromJson(object1.toString(), MumbaiAddressObject.class);
            mumbaiAddressObjects.add(mumbaiAddressObject);
          }
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Unlike the edit parser, a parse failure here leaves status and message as the previous
   * response set them.
   */
  public void processCheckNumberResponse(String response) {
    try {
      JSONObject object = new JSONObject(response);
      status = object.getBoolean("success");
      message = object.getString("message");

    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * On Android M and later, without storage read permission it asks for it first, and
   * onRequestPermissionsResult opens the picker after a grant. Otherwise it opens the single-photo
   * picker at once.
   */
  public void pickImages() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, PICK_IMAGES);
    } else {
      MediaOptions options = new MediaOptions.Builder()
          .selectPhoto().canSelectMultiPhoto(false).build();

      if (options != null) {
        MediaPickerActivity.open(EditMemberActivity.this, REQUEST_MEDIA, options);
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The picker opens only when the first result is a grant. A denial or a dismissed request
    // (empty results) does nothing.
    if (requestCode == PICK_IMAGES && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      MediaOptions options = new MediaOptions.Builder()
          .selectPhoto().canSelectMultiPhoto(false).build();

      if (options != null) {
        MediaPickerActivity.open(EditMemberActivity.this, REQUEST_MEDIA, options);
      }
    }
  }

  /**
   * Handles two results: a picked photo, which is shown in the avatar and kept as profile_picture,
   * and a chosen city from SelectCityActivity.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_MEDIA && resultCode == RESULT_OK) {
      List<MediaItem> mediaItems = MediaPickerActivity.getMediaItemSelected(data);
      if (mediaItems != null) {
        // With multi-select off, one item is expected; if several came back, the last one's path
        // would be the one kept.
        for (MediaItem item : mediaItems) {
          profile_picture = item.getPathOrigin(EditMemberActivity.this);
          File file = new File(profile_picture);
          Picasso.with(EditMemberActivity.this).load(file)
              .resize(100, 100).centerCrop().placeholder(R.drawable.user_place_holder)
              .error(R.drawable.user_place_holder).into(ivprofilepic);
        }
      } else
        Log.e("TAG", "Error to get media, NULL");
    }

    // The city result is accepted whatever the resultCode, as long as the returned extras contain
    // "object".
    if (requestCode == REQUEST_SELECT_CITY) {
      if (data != null && data.getExtras() != null && data.getExtras().containsKey("object")) {
        addressObject = (AddressObject) data.getExtras().get("object");
        btnselectcity.setText(addressObject.location);
      }
    }
  }
}
