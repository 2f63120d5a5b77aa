/*
 * Shows the family information for one member. onCreate reads a ContactsObject from the launching
 * intent's "contact_object" extra, builds the views, and requests "getFamilyMembers.php" for that
 * contact's id while a progress dialog is shown. Each network callback posts to the main looper.
 * On success, processContactsResponse fills the shared data list with family members and
 * newContactObject with the main person, then fillData writes the header and the list adapter is
 * refreshed. Tapping a row opens a detail dialog for that member, where the call and WhatsApp
 * buttons either pick a number to dial through callNumber or insert the person into the device
 * contacts through saveContact.
 */
package com.belvatia.bhinmalbook;

import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.adapters.MembersContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.ContactsObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as both the row-click listener for MembersContactsAdapter and the response listener for
 * ApiClient. Each ApiClient callback here posts its work to the main looper before it touches
 * views or the fields below.
 */
public class ViewContactActivity extends AppCompatActivity implements OnRecyclerItemClickListener,ApiResponseListener {

    /**
     * famiy_member is the empty-state label that replaces rvdata when the response carries no
     * family members.
     */
    TextView tvhead,tvbusinessname,tvlocation,tvbloodgroup,tvbirthdate,tveduction,tvaddress,famiy_member;
    RoundedImageView ivprofilepic;
    ImageView ibemail, ibcall, ibwhatsapp;
    ApiClient apiClient;
    RecyclerView rvdata;
    MembersContactsAdapter contactsAdapter;
    /**
     * Set by processContactsResponse from the "success" and "message" keys (false and the generic
     * error when the answer cannot be parsed) and read right after it on the main thread.
     */
    boolean status = false;
    String message = "";
    /**
     * The adapter is given this list in onCreate, and processContactsResponse appends to the same
     * instance, so notifyDataSetChanged is enough to show new rows. Nothing in this class clears
     * it.
     */
    ArrayList<ContactsObject> data = new ArrayList<>();
    /**
     * The contact handed in by the caller. Only its contacts_id (for the request) and name (for
     * the toolbar title) are read. Without extras it stays the empty default object.
     */
    ContactsObject contactsObject = new ContactsObject();
    /**
     * The main person from the response's "main_person" array. It stays an empty default object
     * until a successful response replaces it. The header buttons read it at click time, so they
     * act on whatever the latest response stored.
     */
    ContactsObject newContactObject = new ContactsObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_contact);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra is read before init and setActionbar because the title and the request
            // both depend on it.
            contactsObject = (ContactsObject) bundle.get("contact_object");
        }
        apiClient = new ApiClient(this);
        // init must run before the adapter is attached because it looks up rvdata and gives it its
        // layout manager.
        init();
        setActionbar();
        // The adapter starts over the still-empty data list and later shows the same list once the
        // response fills it.
        contactsAdapter = new MembersContactsAdapter(this,data,this);
        rvdata.setAdapter(contactsAdapter);


        // The progress dialog is dismissed by whichever callback arrives: isConnected,
        // onSuccessResponse or onErrorResponse.
        Global.showProgressDialog(ViewContactActivity.this);
        // The service name passed here is compared again in onSuccessResponse to route the answer
        // to processContactsResponse.
        apiClient.getFamilyMembers("getFamilyMembers.php", "1", contactsObject.contacts_id);
    }

    /**
     * Hides the built-in title and writes into the toolbar's own tvtitle view instead. The up
     * arrow enabled here is handled in onOptionsItemSelected.
     */
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        // For a contact named X the title reads "X's Family Information".
        tvtitle.setText(contactsObject.name + "'s Family Information");
    }

    /**
     * Builds the full name from name, father_name and surname, skipping each part that is null or
     * empty and joining the rest with single spaces. For example, name "A", father_name "B" and an
     * empty surname give "A B".
     */
    public void fillData() {
        String name = "";
        if (newContactObject.name != null && !newContactObject.name.equals("")) {
            name = newContactObject.name;
        }
        if (newContactObject.father_name != null && !newContactObject.father_name.equals("")) {
            name = name + " " + newContactObject.father_name;
        }
        if (newContactObject.surname != null && !newContactObject.surname.equals("")) {
            name = name + " " + newContactObject.surname;
        }

        // The image is loaded only when contact_image is non-empty and not "-". Otherwise
        // ivprofilepic keeps the drawable from its layout. Picasso shows the placeholder while
        // loading and again on error, and center-crops the picture to 100x100.
        if(newContactObject.contact_image!=null && !newContactObject.contact_image.equalsIgnoreCase("") && !newContactObject.contact_image.equalsIgnoreCase("-")) {
            Picasso.with(this)
                    .load(newContactObject.contact_image)
                    .resize(100,100)
                    .centerCrop()
                    .placeholder(R.drawable.user_place_holder)
                    .error(R.drawable.user_place_holder)
                    .into(ivprofilepic);
        }

        tvhead.setText(name);
        // These fields are set as they come from the response. TextView shows a null value as
        // empty text.
        tvbusinessname.setText(newContactObject.business);
        tvlocation.setText(newContactObject.pole_name);
        tvbloodgroup.setText(newContactObject.blood_group);
        tvbirthdate.setText(newContactObject.birth_date);
        tveduction.setText(newContactObject.education);
        tvaddress.setText(newContactObject.address);
    }

    public void init() {
        famiy_member = (TextView) findViewById(R.id.famiy_member);
        ibemail = (ImageView) findViewById(R.id.ibemail);
        ibcall = (ImageView) findViewById(R.id.ibcall);
        ibwhatsapp = (ImageView) findViewById(R.id.ibwhatsapp);
        tvhead = (TextView) findViewById(R.id.tvhead);
        tvbusinessname = (TextView) findViewById(R.id.tvbusinessname);
        tvlocation = (TextView) findViewById(R.id.tvlocation);
        tvbloodgroup = (TextView) findViewById(R.id.tvbloodgroup);
        tvbirthdate = (TextView) findViewById(R.id.tvbirthdate);
        tveduction = (TextView) findViewById(R.id.tveduction);
        tvaddress = (TextView) findViewById(R.id.tvaddress);
        ivprofilepic = (RoundedImageView) findViewById(R.id.ivprofilepic);
        ibemail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an email app through an ACTION_VIEW mailto URI built from the main
                // person's email at the moment of the click.
                Uri uri = Uri.parse("mailto:" + newContactObject.email);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        ibcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNumber(newContactObject);
            }
        });
        ibwhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All mobile numbers are collected, plus phone when it is non-empty and not "-".
                // The list is used only to decide whether any number exists. saveContact picks its
                // own number and is not given this list.
                ArrayList<String> data = new ArrayList<>();
                for(int i=0;i<newContactObject.mobile.size();i++)
                {
                    data.add(newContactObject.mobile.get(i));
                }
                if (newContactObject.phone != null &&
                        !newContactObject.phone.equalsIgnoreCase("") &&
                        !newContactObject.phone.equalsIgnoreCase("-")) {
                    data.add(newContactObject.phone);
                }

                if(data.size()>0)
                {
                    // The success toast is shown only when saveContact's batch went through.
                    if (saveContact(newContactObject)) {
                        Toast.makeText(ViewContactActivity.this,"The contact has been saved to your phone and has been added to your Whatsapp list.",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(ViewContactActivity.this,"No number is assosiated to this contact so we cant save the number in the contact list.",Toast.LENGTH_LONG).show();
                }
            }
        });
        // A vertical, non-reversed list. The manager is attached as soon as rvdata is found,
        // before onCreate sets the adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(ViewContactActivity.this, LinearLayoutManager.VERTICAL, false);
        rvdata =(RecyclerView)findViewById(R.id.rvdata);
        rvdata.setLayoutManager(layoutManager);
    }

    /**
     * Lists every mobile entry, then phone and whatsapp when each is non-empty and not "-". For
     * example, mobile ["111"], phone "-" and whatsapp "222" produce two rows, "111" and "222".
     * Picking a row opens the dialer through ACTION_DIAL with a tel: URI, which fills in the
     * number without placing the call.
     */
    public void callNumber(ContactsObject object) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(ViewContactActivity.this);
        builderSingle.setTitle("Select contact");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ViewContactActivity.this, android.R.layout.simple_list_item_1);
        for(int i=0;i<object.mobile.size();i++)
        {
            arrayAdapter.add(object.mobile.get(i));
        }
        if (object.phone != null &&
                !object.phone.equalsIgnoreCase("") &&
                !object.phone.equalsIgnoreCase("-")) {
            arrayAdapter.add(object.phone);
        }
        if (object.whatsapp != null &&
                !object.whatsapp.equalsIgnoreCase("") &&
                !object.whatsapp.equalsIgnoreCase("-")) {
            arrayAdapter.add(object.whatsapp);
        }

        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String phone = arrayAdapter.getItem(which);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        // The chooser appears only when at least one number was added. With zero numbers a toast
        // is shown instead.
        if (arrayAdapter.getCount() > 0) {
            builderSingle.show();
        }
        else
        {
            Toast.makeText(ViewContactActivity.this,getResources().getString(R.string.txt_number_not_found),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Creates one device contact from the given person: a raw contact, then data rows for the
     * display name, one phone number and the email. Every data row points back to operation 0. The
     * name is built the same way as in fillData.
     */
    public boolean saveContact(ContactsObject newContactObject)
    {
        String name = "";
        if (newContactObject.name != null && !newContactObject.name.equals("")) {
            name = newContactObject.name;
        }
        if (newContactObject.father_name != null && !newContactObject.father_name.equals("")) {
            name = name + " " + newContactObject.father_name;
        }
        if (newContactObject.surname != null && !newContactObject.surname.equals("")) {
            name = name + " " + newContactObject.surname;
        }
        String mobile = "";
        // Uses the first mobile entry when the list is non-empty. Otherwise it falls back to phone
        // as it is, with none of the empty or "-" checks the callers apply.
        if(newContactObject.mobile.size()>0)
        {
            mobile = newContactObject.mobile.get(0);
        }
        else
        {
            mobile = newContactObject.phone;
        }
        String email = newContactObject.email;
        String business = newContactObject.business;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // Add the new raw contact info
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // creates a new row for the contact's name
        // and associates the row to the newly added raw contact through a back reference to the first operation
        if (name != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                    .build());
        }

        // creates a new row for the phone number
        if (mobile != null) {
            // Stored as TYPE_MOBILE. This row is added only when a number was found; for example,
            // an empty mobile list and a null phone produce no phone row.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        // creates a new row for email
        if (email != null) {
            // Stored as a work email, and only when the person's email is not null.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA1, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }



        // Asking the Contact provider to create a new contact

        try {
            // Writing to the contacts provider needs the contacts write permission. A missing
            // grant surfaces as an exception in the catch below.
            ContentResolver cr = getContentResolver();
            // All inserts run as one batch through the contacts provider. A failure is caught here,
            // shown as a toast and returned as false.
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // The toast shows the exception message, and the false return stops the caller's
            // success toast.
            Toast.makeText(ViewContactActivity.this, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed so that it plays the same exit
        // animation as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied after super.onBackPressed has started finishing the
        // activity.
        AnimUtils.activityexitAnim(ViewContactActivity.this);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        Handler UIHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(ViewContactActivity.this);
                }
            }
        };
        UIHandler.post(runnable);
    }

    /**
     * Shows a family member in a dialog with the same fields as the activity header. The heading
     * here is only name and surname, joined by a space, without father_name or the empty-part
     * checks used in fillData.
     */
    public void showContactDialog(final ContactsObject contactsObject)
    {
        final Dialog custom_dialog = new Dialog(this,R.style.DialogAnimation);
        //Animating the Dialog
        custom_dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        // requestWindowFeature must be called before setContentView, because window features
        // cannot be requested once content is set.
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the dialog layout's own shape and margins show
        // instead of the default dialog frame.
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        custom_dialog.setContentView(R.layout.dialog_view_contact_detail);
        custom_dialog.setCancelable(true);
        custom_dialog.setCanceledOnTouchOutside(true);

        // These ids match the activity header's ids but are resolved inside the dialog's layout,
        // so they refer to the dialog's own views.
        final RoundedImageView profilePic = (RoundedImageView)custom_dialog.findViewById(R.id.divprofilepic);
        final TextView tvHead = (TextView)custom_dialog.findViewById(R.id.tvhead);
        final TextView tvBusinessName = (TextView)custom_dialog.findViewById(R.id.tvbusinessname);
        final TextView tvLocation = (TextView)custom_dialog.findViewById(R.id.tvlocation);
        final TextView tvBloodGroup = (TextView)custom_dialog.findViewById(R.id.tvbloodgroup);
        final TextView tvBirthDate = (TextView)custom_dialog.findViewById(R.id.tvbirthdate);
        final TextView tvEducation = (TextView)custom_dialog.findViewById(R.id.tveduction);
        final TextView tvAddress = (TextView)custom_dialog.findViewById(R.id.tvaddress);
        final ImageButton closeButton = (ImageButton) custom_dialog.findViewById(R.id.imageButton);
        final ImageView ibCall = (ImageView)custom_dialog.findViewById(R.id.ibcall);
        final ImageView ibWhatsapp = (ImageView)custom_dialog.findViewById(R.id.ibwhatsapp);

        // Uses the same image rule as fillData: load only a non-empty value other than "-", with
        // the placeholder shown while loading and on error.
        if(contactsObject.contact_image!=null && !contactsObject.contact_image.equalsIgnoreCase("") && !contactsObject.contact_image.equalsIgnoreCase("-")) {
            Picasso.with(this)
                    .load(contactsObject.contact_image)
                    .resize(100,100)
                    .centerCrop()
                    .placeholder(R.drawable.user_place_holder)
                    .error(R.drawable.user_place_holder)
                    .into(profilePic);
        }

        tvHead.setText(contactsObject.name+" "+contactsObject.surname);
        tvBusinessName.setText(contactsObject.business);
        tvLocation.setText(contactsObject.pole_name);
        tvBloodGroup.setText(contactsObject.blood_group);
        tvBirthDate.setText(contactsObject.birth_date);
        tvEducation.setText(contactsObject.education);
        tvAddress.setText(contactsObject.address);

        ibWhatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the same check for any number as the header's WhatsApp button, but on the
                // clicked member rather than the main person.
                ArrayList<String> data = new ArrayList<>();
                for(int i=0;i<contactsObject.mobile.size();i++)
                {
                    data.add(contactsObject.mobile.get(i));
                }
                if (contactsObject.phone != null &&
                        !contactsObject.phone.equalsIgnoreCase("") &&
                        !contactsObject.phone.equalsIgnoreCase("-")) {
                    data.add(contactsObject.phone);
                }

                if(data.size()>0)
                {
                    if (saveContact(contactsObject)) {
                        Toast.makeText(ViewContactActivity.this,"The contact has been saved to your phone and has been added to your Whatsapp list.",Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    Toast.makeText(ViewContactActivity.this,"No number is assosiated to this contact so we cant save the number in the contact list.",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Opens the number chooser for this member. The chooser is a separate dialog that can
        // stack above this one.
        ibCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callNumber(contactsObject);
            }
        });
        // Besides this button, the dialog also closes on back or on a touch outside it, because it
        // is cancelable.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                custom_dialog.dismiss();
            }
        });
        //Displaying the dialog
        custom_dialog.show();
    }

    @Override
    public void onRecyclerItemClick(int pos) {
        // pos indexes the same data list the adapter displays, so the member shown matches the
        // tapped row.
        showContactDialog(data.get(pos));
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        Handler UIHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            public void run() {
                // The progress dialog is dismissed for every service name. Only
                // "getFamilyMembers.php" is handled further.
                Global.dismissProgressDialog();
                if (requestService.equalsIgnoreCase("getFamilyMembers.php")) {
                    try {
                        // processContactsResponse sets status and message, which are checked right
                        // after this call on the same thread.
                        processContactsResponse(responseString);
                        if(status) {
                            // fillData runs on every successful parse. If "main_person" was an
                            // empty array, it shows the default empty object.
                            fillData();
                            if(data.size()>0) {
                                rvdata.setVisibility(View.VISIBLE);
                                famiy_member.setVisibility(View.GONE);
                                // The adapter is created in onCreate, so this call normally just
                                // refreshes it. The else branch builds and attaches one if the
                                // adapter is null.
                                if(contactsAdapter!=null)
                                {
                                    contactsAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    contactsAdapter = new MembersContactsAdapter(ViewContactActivity.this,data,ViewContactActivity.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }
                            else {
                                rvdata.setVisibility(View.GONE);
                                famiy_member.setVisibility(View.VISIBLE);
                                famiy_member.setText("No other members");
                            }
                        }
                        else
                        {
                            // Shows the server's message, or the generic error text that
                            // processContactsResponse sets when parsing fails.
                            Global.showAlertDialog(ViewContactActivity.this,message);
                        }
                    } catch (Exception ex) {

                    }
                }
            }
        };
        UIHandler.post(runnable);
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, int statusCode) {
        Handler UIHandler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(ViewContactActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        };
        UIHandler.post(runnable);
    }

    /**
     * Expects an object with "success", "message", and, on success, a "family_members" array and a
     * "main_person" array. Each element is mapped onto ContactsObject by Gson. A missing "success"
     * or "message" key throws and is handled by the catch.
     */
    public void processContactsResponse(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            status = jsonObj.getBoolean("success");
            message = jsonObj.getString("message");
            if (status) {
                // Members are appended before "main_person" is read. For example, success true
                // with two members and no "main_person" key leaves two rows in data but sets
                // status to false with the generic message.
                JSONArray jsonArray = jsonObj.getJSONArray("family_members");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ContactsObject object  = new Gson().fromJson(jsonObject.toString(),ContactsObject.class);
                    data.add(object);
                }
                JSONArray mainPersonArray = jsonObj.getJSONArray("main_person");
                if (mainPersonArray.length() > 0) {
                    JSONObject jsonObject = mainPersonArray.getJSONObject(0);
                    // Only the first element of "main_person" is used. With an empty array,
                    // newContactObject keeps its previous value.
                    newContactObject  = new Gson().fromJson(jsonObject.toString(),ContactsObject.class);
                }
                if (jsonObj.has("meta")) {
                    JSONObject jsonMeta = jsonObj.getJSONObject("meta");
                }
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            // Any parse failure resets status to false and replaces message with the generic
            // error, so onSuccessResponse shows the alert rather than filling the screen.
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

}
