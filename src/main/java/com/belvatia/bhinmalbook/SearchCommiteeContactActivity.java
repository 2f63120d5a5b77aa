/*
 * Shows the contacts of one committee, fetched page by page from a search service, and lets the
 * user tick contacts into a selection held by Global and export them. onCreate reads the committee
 * from the intent extras and requests the first page. Each response is parsed into the data list
 * that the adapter also holds, and metaObject supplies the page number for later endless-scroll
 * requests. Ticking a contact updates Global's selection and a count badge, and tapping the badge
 * opens the selected-contacts screen. Export writes the checked contacts to a timestamped CSV file
 * on external storage and inserts each one into the device's contacts.
 */
package com.belvatia.bhinmalbook;

import android.content.ContentProviderOperation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.adapters.ContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.CommiteeObject;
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
 * The activity is its own click, API and check listener, so the adapter and ApiClient call back
 * into this instance.
 */
public class SearchCommiteeContactActivity extends AppCompatActivity implements
        OnRecyclerItemClickListener, ApiResponseListener, OnContactCheckedListener {
    /**
     * Created in onCreate with this activity as listener, so results come back through
     * isConnected, onSuccessResponse and onErrorResponse.
     */
    ApiClient apiClient;

    TextView tvemptylayout, tvcontactcount;
    RecyclerView rvdata;
    /**
     * Written by processContactsResponse and read by onSuccessResponse straight after the call.
     */
    boolean status = false;
    String message = "";
    /**
     * This list is shared with the adapter and grows with each page, so clearing or replacing it
     * would detach what the adapter shows.
     */
    ArrayList<ContactsObject> data = new ArrayList<>();
    ContactsAdapter contactsAdapter;
    /**
     * Each response's meta replaces this object as a whole; until the first response, its default
     * page is what onCreate sends.
     */
    MetaObject metaObject = new MetaObject();
    Button btnexport;

    /**
     * Taken from the "object" extra and dereferenced in onCreate, setActionbar, the scroll
     * listener and the empty text, so callers must supply it.
     */
    CommiteeObject commiteeObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_commitee_contact);
        apiClient = new ApiClient(this);

        // Extras can be absent, in which case commiteeObject stays null.
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            commiteeObject = (CommiteeObject) bd.get("object");
        }
        // init must run before the adapter is attached, because it is what finds rvdata and gives
        // it a layout manager.
        init();


        // A fresh list is built here so the adapter and the activity share this exact instance
        // from now on.
        data = new ArrayList<>();
        contactsAdapter = new ContactsAdapter(SearchCommiteeContactActivity.this,
                data, this, this);
        rvdata.setAdapter(contactsAdapter);

        setActionbar();

        // The dialog is dismissed by whichever of the three API callbacks runs.
        Global.showProgressDialog(SearchCommiteeContactActivity.this);
        apiClient.getSearchContacts("search.php",
                String.valueOf(metaObject.page), "1", commiteeObject.committee_name);
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar ran just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((TextView) toolbar.findViewById(R.id.tvtitle)).setText(commiteeObject.committee_name);

    }


    @Override
    protected void onResume() {
        super.onResume();


        // The search box is wired in onResume, so it is set up again each time the activity
        // resumes.
        EditText edsearch = (EditText) findViewById(R.id.edsearch);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter filters its own list. Once the box is emptied, for example after
                // typing "ab" and deleting both letters, a new adapter over the full data list
                // replaces the filtered one.
                contactsAdapter.getFilter().filter(s.toString());
                if (s.toString().length() == 0) {
                    contactsAdapter = new ContactsAdapter(
                            SearchCommiteeContactActivity.this, data,
                            SearchCommiteeContactActivity.this,
                            SearchCommiteeContactActivity.this);
                    rvdata.setAdapter(contactsAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // onContactChecked writes to this badge, and it relies on onResume having found the view
        // first.
        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        ArrayList<ContactsObject> selectedList = Global.getSelectedContactList();
        // The selection lives in Global and can change on another screen, so the badge is
        // re-synced on every resume. An empty selection also clears the adapter's check marks.
        if (selectedList.size() > 0) {
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedList.size()));
        } else {
            tvcontactcount.setVisibility(View.INVISIBLE);
            if (contactsAdapter != null) {
                contactsAdapter.unCheckContacts();
            }
        }

        // The badge doubles as the button to the selected-contacts screen.
        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchCommiteeContactActivity.this, SelectedContactActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(SearchCommiteeContactActivity.this);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow behaves like the back key, so it gets the same exit animation.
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
        AnimUtils.activityexitAnim(this);
    }

    public void init() {
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        rvdata = (RecyclerView) findViewById(R.id.rvdata);
        rvdata.setLayoutManager(linearLayoutManager);
        btnexport = (Button) findViewById(R.id.btnexport);
        btnexport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the adapter's checked contacts are exported, and a tap with none checked
                // does nothing.
                ArrayList<ContactsObject> checklist = contactsAdapter.getCheckedContacts();

                if (checklist.size() > 0) {
                    generateCSV(checklist);
                }
            }
        });

        // The listener's own page argument is ignored. The request always uses metaObject.page
        // from the last response.
        rvdata.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // page is 0 until a response has supplied meta. More is requested only while page
                // <= total_pages. The page value sent is whatever the last meta returned.
                if (metaObject.page != 0) {
                    if (metaObject.page <= metaObject.total_pages) {
                        Global.showProgressDialog(SearchCommiteeContactActivity.this);
                        apiClient.getSearchContacts("search.php",
                                String.valueOf(metaObject.page), "1", commiteeObject.committee_name);
                    }
                }
            }
        });
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper moves the dialog work onto the UI thread, whichever thread
        // ApiClient calls from.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SearchCommiteeContactActivity.this);
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int statusCode) {
        //Output the result on successful API response
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                // Only "search.php" results are handled, and other services are ignored.
                if (requestService.equalsIgnoreCase("search.php")) {
                    try {
                        processContactsResponse(responseString);
                        // status and message are fields set by processContactsResponse. If parsing
                        // fails, status is false and message is the generic error.
                        if (status) {

                            // Since data only grows, once any page has added items this branch
                            // keeps being taken, even for a later empty page.
                            if (data.size() > 0) {
                                tvemptylayout.setVisibility(View.GONE);
                                rvdata.setVisibility(View.VISIBLE);

                                // After onCreate the adapter is set, so the usual path just
                                // refreshes it over the shared list.
                                if (contactsAdapter != null) {
                                    contactsAdapter.notifyDataSetChanged();
                                } else {
                                    contactsAdapter = new ContactsAdapter(
                                            SearchCommiteeContactActivity.this, data,
                                            SearchCommiteeContactActivity.this,
                                            SearchCommiteeContactActivity.this);

                                    rvdata.setAdapter(contactsAdapter);
                                }
                            } else {
                                tvemptylayout.setVisibility(View.VISIBLE);
                                rvdata.setVisibility(View.GONE);
                                // For a committee named X, the text reads "No X Found".
                                tvemptylayout.setText("No " + commiteeObject.committee_name + " Found");
                            }
                        } else {

                            // With success false, the server's message or the generic error from
                            // the parser is shown.
                            Global.showAlertDialog(SearchCommiteeContactActivity.this, message);

                        }

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int statusCode) {
        //Output the result on error API response
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Any error response gets the same generic alert, and the status code is not
                // checked.
                Global.dismissProgressDialog();
                Global.showAlertDialog(SearchCommiteeContactActivity.this,
                        getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }


    @Override
    public void onRecyclerItemClick(int position) {
        // position is in the adapter's list, which the search box may have filtered.
        ContactsObject contactsObject = contactsAdapter.getItem(position);

        // The selected contact is passed whole as the "contact_object" extra for
        // ViewContactActivity to read.
        Intent intent = new Intent(this, ViewContactActivity.class);
        intent.putExtra("contact_object", contactsObject);

        startActivity(intent);
        AnimUtils.activityenterAnim(this);
    }

    public void processContactsResponse(String responseString) {
        try {
            JSONObject jsonObject_main = new JSONObject(responseString);
            // getBoolean and getString throw when the keys are missing, which lands in the catch
            // and sets the generic error.
            status = jsonObject_main.getBoolean("success");
            message = jsonObject_main.getString("message");

            if (status) {
                // "items" is read only when success is true, so a failed response adds nothing to
                // data.
                JSONArray jsonArray_data = jsonObject_main.getJSONArray("items");
                for (int i = 0; i < jsonArray_data.length(); i++) {
                    JSONObject jsonObject_data = jsonArray_data.getJSONObject(i);
                    ContactsObject object = new Gson().fromJson(jsonObject_data.toString(), ContactsObject.class);

                    // Contacts already in Global's selection come back pre-checked, so ticks
                    // survive paging and reloads.
                    if (Global.CheckContactExist(object)) {
                        object.isChecked = true;
                    }

                    // Results are appended and the list is never cleared, so pages accumulate in
                    // data. The adapter holds this same list, which is why notifyDataSetChanged()
                    // in onSuccessResponse is enough to show them.
                    data.add(object);
                }

                // When "meta" is absent, the previous metaObject is kept unchanged.
                if (jsonObject_main.has("meta")) {
                    JSONObject jsonObject_meta = jsonObject_main.getJSONObject("meta");
                    metaObject = new Gson().fromJson(jsonObject_meta.toString(), MetaObject.class);
                }

            }

        } catch (Exception ex) {
            // Items parsed before the failure stay in data, since the list is not rolled back.
            ex.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onContactChecked(int position, boolean isChecked) {
        // position refers to the adapter's current list, which can be filtered.
        ContactsObject contactsObject = contactsAdapter.getItem(position);
        if (isChecked) {
            Global.addContactInList(contactsObject);
        } else {
            Global.removeContactInList(contactsObject);
        }

        ArrayList<ContactsObject> selectedList = Global.getSelectedContactList();
        if (selectedList.size() > 0) {
            // The bounce plays only while the selection is non-empty, drawing the eye to the new
            // count.
            Animation myAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
            tvcontactcount.startAnimation(myAnimation);
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(selectedList.size()));
        } else {
            tvcontactcount.setVisibility(View.INVISIBLE);
        }
    }


    public void generateCSV(ArrayList<ContactsObject> list) {
        //export csv from the given list and save each contact to the device
        String content = "";
        // Each row is the quoted name followed by each quoted mobile number. For name A with
        // mobiles 1 and 2, the row is "A","1","2".
        for (int i = 0; i < list.size(); i++) {
            ContactsObject object = list.get(i);
            String numberlist = "";
            for (int j = 0; j < object.mobile.size(); j++) {
                numberlist += ",\"" + object.mobile.get(j) + "\"";
            }

            // Each contact is inserted into the device contacts before the file is opened, so
            // these inserts happen even when the CSV write later fails.
            saveContact(object);

            content += "\n";
            content += "\"" + object.name + "\"" + numberlist;
        }
        // The text starts with a blank line, then the header, then each row on its own line.
        // Because every row begins with a newline, there is also a blank line between the header
        // and the first row.
        String header = "\n";
        header += "Name,Phone Number\n";
        content = header + content;
        content += "\n";

        File storageDir = Environment.getExternalStorageDirectory();
        String path = storageDir.getAbsolutePath();

        boolean written = false;
        if (storageDir.canWrite()) {
            File dir = new File(path + "/Bhinmal_Contacts");
            // The result of mkdirs is not checked. If the folder is missing, opening the file
            // throws FileNotFoundException and the method returns early.
            dir.mkdirs();

            // The file name is the current time to the second plus .csv, so two exports in the
            // same second use the same name.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File myFile = new File(dir, timeStamp + ".csv");
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(myFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The file cannot be opened, so nothing is written.
                Toast.makeText(SearchCommiteeContactActivity.this, getResources().getString(R.string.txt_some_thing_wrong), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // getBytes uses the platform default charset.
                fos.write(content.getBytes());
                written = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                // Close is attempted whether or not the write succeeded, so the stream is not left
                // open.
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Success is shown only when the file was written; when canWrite() was false or the write
        // failed, the generic error is shown.
        Toast.makeText(SearchCommiteeContactActivity.this,
                getResources().getString(written ? R.string.txt_export_success : R.string.txt_some_thing_wrong),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Builds one raw contact with name, phone and optional email rows and applies them as a single
     * batch.
     */
    public void saveContact(ContactsObject contactsObject) {

        String strName = "";
        // The parts are joined with spaces. For an empty name, father name B and surname C,
        // strName becomes " B C", with a leading space.
        if (contactsObject.name != null && !contactsObject.name.equals("")) {
            strName = contactsObject.name;
        }

        if (contactsObject.father_name != null) {
            if (!contactsObject.father_name.equals("")) {
                strName = strName + " " + contactsObject.father_name;
            }
        }

        if (contactsObject.surname != null) {
            if (!contactsObject.surname.equals("")) {
                strName = strName + " " + contactsObject.surname;
            }
        }

        String strPhone = "";
        // Only the first mobile number is saved to the device, while the CSV lists them all.
        if (contactsObject.mobile.size() > 0) {
            strPhone = contactsObject.mobile.get(0);
        }
        // A null email skips the email row below.
        String strEmail = contactsObject.email;
        String strJobTitle = contactsObject.business;


        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // This raw contact is stored with a null account type and name. The rows after it use a
        // back-reference to index 0, the id this insert produces.
        ops.add(ContentProviderOperation.newInsert(
                ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());
        // strName starts as "" and is never null, so a name row is always added, possibly with an
        // empty name. The same holds for strPhone.
        if (strName != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Contacts.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, strName)
                    .build());
        }

        if (strPhone != null) {
            // The number is stored with the mobile phone type.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, strPhone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }
        if (strEmail != null) {
            // The email is stored with the work type.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, strEmail)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }

        try {
            // The rows are applied in one batch. A failure shows a short toast for this contact
            // only, and the export loop goes on to the next contact.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

}
