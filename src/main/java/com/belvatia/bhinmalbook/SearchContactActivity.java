/*
 * Searches contacts through the paged "search.php" service, lists them, filters them by business
 * or by typed text, and exports ticked contacts to a CSV file while also adding each one to the
 * device contacts. onCreate sends the first request with the "name" extra. ApiClient answers
 * through isConnected, onSuccessResponse or onErrorResponse, and each answer hops to the main
 * thread. processContactsResponse appends the parsed page to data, rebuilds businessData and
 * metaObject, and the success handler then rebuilds both adapters. The scroll listener asks for
 * further pages using metaObject.page. Ticked contacts live in Global's selected list, which the
 * badge count, onResume and the parser all read.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.content.ContentProviderOperation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.adapters.BusinessSliderAdapter;
import com.belvatia.adapters.ContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.ContactsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Passes itself as the listener to ApiClient and to both adapters, so every click, tick and
 * network answer comes back to the methods below.
 */
public class SearchContactActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener, OnItemClickListener, OnContactCheckedListener {
    Button btnsearch, btnexport;
    ContactsAdapter contactsAdapter;
    BusinessSliderAdapter businessSliderAdapter;
    TextView tvcontactcount, tvemptylayout;
    EditText edsearchtext;
    RecyclerView rvdata, rvbusiness;
    ApiClient apiClient;
    /**
     * Set by processContactsResponse and read by onSuccessResponse right after it, so each
     * response overwrites the outcome of the one before.
     */
    boolean status = false;
    String message = "";
    /**
     * Holds the contacts of every page loaded for the current query; a new search replaces it with
     * an empty list before the first page arrives.
     */
    ArrayList<ContactsObject> data = new ArrayList<>();
    /**
     * Paging info from the last response's "meta" object; its page is sent with each request and
     * checked by onLoadMore.
     */
    MetaObject metaObject = new MetaObject();
    /**
     * Labels for the horizontal business strip; when a response succeeds, index 0 is always the
     * "All <query>" entry.
     */
    ArrayList<String> businessData = new ArrayList<>();
    String name = "";
    EditText edsearch;
    /**
     * Either a copy of all of data or the subset that matches the chosen business.
     */
    ArrayList<ContactsObject> tempData = new ArrayList<>();
    /**
     * Captured when export is pressed, so the permission callback exports the same contacts.
     */
    ArrayList<ContactsObject> checkedItems = new ArrayList<>();
    /**
     * Request code for the storage permission, matched again in onRequestPermissionsResult.
     */
    int ACCESS_STORAGE = 100;
    /**
     * Kept in a field so that a new search can reset its paging state.
     */
    EndlessRecyclerViewScrollListener scrollListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_contact);
        apiClient = new ApiClient(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The extra fills the search box and becomes the first query.
            name = (String) bundle.get("name");
        }
        // init must run before the setText below, because it is what looks up edsearchtext.
        init();
        data = new ArrayList<>();
        businessData = new ArrayList<>();
        edsearchtext.setText(name);
        Global.showProgressDialog(this);
        // The progress dialog shown above is dismissed by whichever callback answers this request.
        apiClient.getSearchContacts("search.php", String.valueOf(metaObject.page), "1", name);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the exit transition for the activity that super.onBackPressed is closing.
        AnimUtils.activityexitAnim(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is looked up here and not in init; onContactChecked uses it, which works
        // because onResume has run before the user can tick anything.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        // The count is refreshed each time the screen returns, for example from
        // SelectedContactActivity; when the selection is empty, the adapter's ticks are cleared to
        // match.
        ArrayList<ContactsObject> selectedContacts = Global.getSelectedContactList();
        if (selectedContacts.size() > 0) {
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedContacts.size()));
        } else {
            tvcontactcount.setVisibility(View.INVISIBLE);
            if (contactsAdapter != null) {
                contactsAdapter.unCheckContacts();
            }
        }
        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchContactActivity.this, SelectedContactActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(SearchContactActivity.this);
            }
        });
    }

    public void init() {
        edsearch = (EditText) findViewById(R.id.edsearch);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (contactsAdapter != null) {
                    // Typed text narrows the current adapter through its filter; nothing happens
                    // before the first result has created an adapter.
                    contactsAdapter.getFilter().filter(charSequence.toString());
                    // Clearing the box puts a new adapter over the full data, which also drops any
                    // business filter chosen earlier.
                    if (charSequence.toString().length() == 0) {
                        contactsAdapter = new ContactsAdapter(SearchContactActivity.this, data, SearchContactActivity.this,SearchContactActivity.this);
                        rvdata.setAdapter(contactsAdapter);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        edsearchtext = (EditText) findViewById(R.id.edsearchtext);
        btnsearch = (Button) findViewById(R.id.btnsearch);
        btnexport = (Button) findViewById(R.id.btnexport);
        LinearLayoutManager businessLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvbusiness = (RecyclerView) findViewById(R.id.rvbusiness);
        rvbusiness.setLayoutManager(businessLayoutManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvdata = (RecyclerView) findViewById(R.id.rvdata);
        rvdata.setLayoutManager(linearLayoutManager);
        btnexport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked items are captured before the permission request, so
                // onRequestPermissionsResult exports the same list. Before any result is shown there
                // is no adapter and nothing to export.
                if (contactsAdapter == null) {
                    return;
                }
                checkedItems = contactsAdapter.getCheckedContacts();
                GenerateCSVAccess();
            }
        });
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With an empty box, the lists and paging are cleared and no request is sent.
                // Since data has just been emptied, the empty-state view shows, and an alert asks
                // for a name.
                if (edsearchtext.getText().toString().equals("")) {
                    metaObject=new MetaObject();
                    data = new ArrayList<>();
                    tempData = new ArrayList<>();
                    businessData = new ArrayList<>();
                    if (data.size() > 0) {
                        tvemptylayout.setVisibility(View.GONE);
                        rvdata.setVisibility(View.VISIBLE);
                        contactsAdapter = new ContactsAdapter(SearchContactActivity.this, data, SearchContactActivity.this, SearchContactActivity.this);
                        rvdata.setAdapter(contactsAdapter);
                        businessSliderAdapter = new BusinessSliderAdapter(SearchContactActivity.this, businessData, SearchContactActivity.this);
                        rvbusiness.setAdapter(businessSliderAdapter);
                    } else {
                        tvemptylayout.setVisibility(View.VISIBLE);
                        tvemptylayout.setText("No results");
                        rvdata.setVisibility(View.GONE);
                        rvbusiness.setVisibility(View.GONE);
                    }
                    Global.showAlertDialog(SearchContactActivity.this, getResources().getString(R.string.txt_please_enter_name));
                } else {
                    // A new query starts paging again from a fresh MetaObject and a reset scroll
                    // listener before the request goes out.
                    metaObject=new MetaObject();
                    data = new ArrayList<>();
                    businessData = new ArrayList<>();
                    scrollListener.resetState();
                    Global.showProgressDialog(SearchContactActivity.this);
                    apiClient.getSearchContacts("search.php", String.valueOf(metaObject.page), "1", edsearchtext.getText().toString());
                }
            }
        });
        // The listener calls onLoadMore as the list nears its end. Its page argument is ignored:
        // the request uses metaObject.page from the last response and the text currently in the
        // search box.
        rvdata.addOnScrollListener(scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Loading stops when page is 0 or has passed total_pages. For example, page 3 with
                // total_pages 2 sends nothing.
                if(metaObject.page!=0 && metaObject.page<=metaObject.total_pages){
                    Global.showProgressDialog(SearchContactActivity.this);
                    apiClient.getSearchContacts("search.php", String.valueOf(metaObject.page), "1", edsearchtext.getText().toString());
                }
            }
        });

    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting through a Handler on the main looper runs the dialog work on the UI thread,
        // whatever thread ApiClient calls back on.
        Handler mainHandler = new Handler(getMainLooper());
        Runnable runnableHendler = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SearchContactActivity.this);
                }
            }
        };
        mainHandler.post(runnableHendler);
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        Handler mainHandler = new Handler(getMainLooper());
        Runnable runnableHendler = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Only "search.php" answers are handled, compared without case; any other service
                // name just dismisses the dialog.
                if (requestService.equalsIgnoreCase("search.php")) {
                    try {
                        processContactsResponse(responseString);
                        if (status) {
                            if (data.size() > 0) {
                                tvemptylayout.setVisibility(View.GONE);
                                rvdata.setVisibility(View.VISIBLE);
                                rvbusiness.setVisibility(View.VISIBLE);
                                // Both adapters are rebuilt over the full data on every page, so a
                                // business or text filter in force is replaced by the complete
                                // list.
                                contactsAdapter = new ContactsAdapter(SearchContactActivity.this, data, SearchContactActivity.this, SearchContactActivity.this);
                                rvdata.setAdapter(contactsAdapter);
                                businessSliderAdapter = new BusinessSliderAdapter(SearchContactActivity.this, businessData, SearchContactActivity.this);
                                rvbusiness.setAdapter(businessSliderAdapter);
                            } else {
                                tvemptylayout.setVisibility(View.VISIBLE);
                                tvemptylayout.setText("No results");
                                rvdata.setVisibility(View.GONE);
                                rvbusiness.setVisibility(View.GONE);
                            }
                        } else {
                            // A response with success false gets the same empty state as a
                            // response with no items.
                            rvbusiness.setVisibility(View.GONE);
                            tvemptylayout.setVisibility(View.VISIBLE);
                            rvdata.setVisibility(View.GONE);
                            tvemptylayout.setText("No results");
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.toString());
                    }
                }
            }
        };
        mainHandler.post(runnableHendler);
    }

    @Override
    public void onErrorResponse(String requestService, String errorString, int statusCode) {
        Handler mainHandler = new Handler(getMainLooper());
        Runnable runnableHendler = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Any error response, whatever its status code, gets the same generic alert.
                Global.showAlertDialog(SearchContactActivity.this, getResources().getString(R.string.txt_some_thing_wrong));
            }
        };
        mainHandler.post(runnableHendler);
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // The position is in the adapter's list, which a business or text filter may have narrowed.
        ContactsObject contactsObject = contactsAdapter.getItem(position);
        Intent intent = new Intent(SearchContactActivity.this, ViewContactActivity.class);
        intent.putExtra("contact_object", contactsObject);
        startActivity(intent);
        AnimUtils.activityenterAnim(SearchContactActivity.this);
    }

    /**
     * Each response adds its items to data, so a further page is shown below the pages before it;
     * tempData is rebuilt from all of data and businessData from this response. A new query starts
     * from an empty data list. If the JSON fails to parse, status is false and message is the
     * generic error.
     */
    public void processContactsResponse(String responseData) {
        // tempData and businessData are reset even when parsing fails, but data is not, so the
        // pages loaded before stay on screen.
        tempData = new ArrayList<>();
        businessData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            // A missing "success" or "message" key makes these getters throw, which lands in the
            // catch below.
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            if (status) {
                if (jsonObject.has("items")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("items");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Gson g = new Gson();
                        ContactsObject contactsObject = g.fromJson(object.toString(), ContactsObject.class);
                        // Contacts already in Global's selection come back ticked, so ticks
                        // survive paging and repeated searches.
                        if (Global.CheckContactExist(contactsObject)) {
                            contactsObject.isChecked = true;
                        }

                        data.add(contactsObject);
                    }
                }
                // After the loop, tempData holds every page, not just the page just parsed.
                tempData.addAll(data);
                // Always inserted first, so position 0 in the strip means "show everything" in
                // onItemClicked.
                businessData.add("All " + edsearchtext.getText().toString());
                if (jsonObject.has("business")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("business");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String business = jsonArray.getString(i);
                        businessData.add(business);
                    }
                }
                // Without a "meta" key, the previous metaObject stays in place and paging keeps
                // its old values.
                if (jsonObject.has("meta")) {
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    Gson g = new Gson();
                    metaObject = g.fromJson(meta.toString(), MetaObject.class);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }

    }

    @Override
    public void onItemClicked(int position) {
        // Position 0 is the "All" entry and restores the list to the full data.
        if (position == 0) {
            if (data.size() > 0) {
                tvemptylayout.setVisibility(View.GONE);
                rvdata.setVisibility(View.VISIBLE);
                tempData = new ArrayList<>();
                tempData.addAll(data);
                contactsAdapter = new ContactsAdapter(this, data, SearchContactActivity.this, SearchContactActivity.this);
                rvdata.setAdapter(contactsAdapter);
            } else {
                tvemptylayout.setText("No results");
                tvemptylayout.setVisibility(View.VISIBLE);
                rvdata.setVisibility(View.GONE);
            }
        } else {
            // Other positions keep the contacts whose professional_name contains the label as an
            // exact, case-sensitive substring. For example, "Doctor" keeps "Doctor - ENT" but not
            // "doctor".
            if (data.size() > 0) {
                String business = businessData.get(position);
                tempData = new ArrayList<>();
                for (int i = 0; i < data.size(); i++) {
                    if (data.get(i).professional_name.contains(business)) {
                        tempData.add(data.get(i));
                    }
                }
                Log.d("size", "" + tempData.size());
                if (tempData.size() > 0) {
                    tvemptylayout.setVisibility(View.GONE);
                    rvdata.setVisibility(View.VISIBLE);
                    contactsAdapter = new ContactsAdapter(this, tempData, SearchContactActivity.this, SearchContactActivity.this);
                    rvdata.setAdapter(contactsAdapter);
                } else {
                    tvemptylayout.setText("No results");
                    tvemptylayout.setVisibility(View.VISIBLE);
                    rvdata.setVisibility(View.GONE);
                }
            } else {
                tvemptylayout.setText("No results");
                tvemptylayout.setVisibility(View.VISIBLE);
                rvdata.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClicked(int position, int isAll) {

    }

    @Override
    public void onContactChecked(int position, boolean status) {
        // As in the click handler, the position is resolved through the adapter's current list.
        ContactsObject model = contactsAdapter.getItem(position);
        if (status) {
            Global.addContactInList(model);
        } else {
            Global.removeContactInList(model);
        }
        // The badge shows Global's total count rather than this list's ticks, and it bounces on
        // each change while the count is above zero.
        ArrayList<ContactsObject> selectedContacts = Global.getSelectedContactList();
        if (selectedContacts.size() > 0) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            tvcontactcount.startAnimation(anim);
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedContacts.size()));
        } else {
            tvcontactcount.setVisibility(View.INVISIBLE);
        }
    }

    public void GenerateCSVAccess() {
        // Runtime permission checks apply from API 23; on earlier versions the permission is
        // granted at install, so export goes straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                generateCSV(checkedItems);
            } else {
                String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // The answer arrives in onRequestPermissionsResult with code ACCESS_STORAGE, which
                // then exports the checkedItems captured at the click.
                requestPermissions(PERMISSIONS, ACCESS_STORAGE);
            }
        } else {
            generateCSV(checkedItems);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == ACCESS_STORAGE) {
            // Checking whether user granted the permission or not.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                generateCSV(checkedItems);
            else
                Toast.makeText(SearchContactActivity.this, "Please grant permission to write your storage.", Toast.LENGTH_LONG).show();
        }
    }

    public void generateCSV(ArrayList<ContactsObject> datalist) {
        // The header starts with a newline, so the file's first line is blank.
        String header = "\nName,Phone Number\n";
        String body = "";
        for (int j = 0; j < datalist.size(); j++) {
            String mobileNo = "";
            ContactsObject object = datalist.get(j);
            // Each number becomes its own quoted column. For example, name "Asha" with mobiles 111
            // and 222 gives the row "Asha","111","222".
            for (int i = 0; i < object.mobile.size(); i++) {
                mobileNo = mobileNo + ",\"" + object.mobile.get(i) + "\"";
            }
            // Each exported contact is inserted into the device contacts before the file is
            // written, so those inserts happen even if writing the file fails.
            saveContact(object);
            body = body + "\n\"" + object.name + "\"" + mobileNo;
        }
        String output = header + body + "\n";

        String folder_main = "Bhinmal_contacts";
        // The folder sits under the external storage root. If it cannot be created,
        // FileOutputStream throws FileNotFoundException and the toast reports the error.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + folder_main + "/";
        File myDir = new File(root);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        // The toast names success only when the file was written.
        boolean written = false;
        try {
            // Names have second precision, so two exports in the same second share a file name,
            // and the default FileOutputStream replaces the earlier file.
            SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd_HHmmss");
            String timestamp = s.format(new Date());
            String fname = timestamp + ".csv";
            File file = new File(myDir, fname);
            FileOutputStream out = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            out.write(output.getBytes());
            out.close();
            written = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, getResources().getString(written ? R.string.txt_export_success : R.string.txt_some_thing_wrong), Toast.LENGTH_LONG).show();
    }

    public void saveContact(ContactsObject contact) {
        String Name = "", Number = "", Email = "", Company = "";
        // Non-empty parts are joined with single spaces. For example, name "Ravi", empty
        // father_name and surname "Jain" give "Ravi Jain".
        if (contact.name != null && !contact.name.equals("")) {
            Name = Name + contact.name;
        }
        if (contact.father_name != null && !contact.father_name.equals("")) {
            Name = Name + " " + contact.father_name;
        }
        if (contact.surname != null && !contact.surname.equals("")) {
            Name = Name + " " + contact.surname;
        }
        // Only the first mobile number is saved; with none, Number stays empty.
        if (contact.mobile.size() > 0) {
            Number = Number + contact.mobile.get(0);
        }
        Email = contact.email;
        Company = contact.business;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact gets a null account type and name, so it is not tied to any sync
        // account.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // Name and Number start as empty strings, so their rows are always added; only Email,
        // which comes straight from the contact, can be null and skipped.
        if (Name != null) {
            // A back reference of 0 fills raw_contact_id with the id returned by the first
            // operation in this batch.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(
                            ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, Name).build());
        }
        if (Number != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, Number)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
        }

        if (Email != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, Email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK).build());
        }

        try {
            // A failure shows a toast for this contact only; generateCSV then carries on with the
            // next contact.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this,
                    "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }
}
