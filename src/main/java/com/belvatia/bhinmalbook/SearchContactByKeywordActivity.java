/*
 * Shows contacts from a paged keyword search, optionally split into two tabs by each contact's
 * loni flag, and lets the user select, export and save them. onCreate reads the keyword and
 * hathiloni extras, wires up the list through init, and requests the first page. Each page arrives
 * in onSuccessResponse, which moves to the main thread, parses the page through
 * processContactsResponse into the tab lists and metaObject, and then shows the checked tab.
 * onLoadMore asks for further pages from metaObject. Checking a row updates the selection held in
 * Global, whose size drives the badge. The export button writes the checked contacts to a CSV file
 * and inserts each one into the device contacts.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
 * Acts as its own API response listener and is passed to every ContactsAdapter as its listener
 * arguments.
 */
public class SearchContactByKeywordActivity extends AppCompatActivity implements OnRecyclerItemClickListener, ApiResponseListener, OnContactCheckedListener {

    ApiClient apiClient;
    RecyclerView rvdata;
    ContactsAdapter contactsAdapter;
    /**
     * Result flag of the last parsed response. processContactsResponse sets it, together with
     * message, and onSuccessResponse reads both right after.
     */
    boolean status = false;
    String message = "";
    TextView tvemptylayout;
    EditText edsearch;

    ArrayList<ContactsObject> originaldata = new ArrayList<ContactsObject>();
    /**
     * With hathiloni set, this holds items whose loni is "1"; without it, this holds every item.
     * Each page appends to it, so it grows across pages.
     */
    ArrayList<ContactsObject> takesLonidata = new ArrayList<ContactsObject>();
    /**
     * Holds items whose loni is "0" and is filled only when hathiloni is set. In that mode an item
     * with any other loni value lands in neither tab list.
     */
    ArrayList<ContactsObject> notTakesLonidata = new ArrayList<ContactsObject>();
    /**
     * Paging state from the last response that carried meta. onCreate and onLoadMore send its page
     * value.
     */
    MetaObject metaObject = new MetaObject();
    String keyword = "";

    RadioGroup rgtab;
    RadioButton radtakesloni, radnottakesloni;
    LinearLayout lay_tab;

    Button btnexport;
    /**
     * Taken from the hathiloni extra and false when absent. It shows the tab row and decides
     * whether items are split by loni.
     */
    boolean hathiloni = false;
    TextView tvcontactcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_by_keyword_contact);

        apiClient = new ApiClient(this);

        Bundle bundle  = getIntent().getExtras();
        if (bundle != null){
            // bundle.get returns null for a missing key, so keyword, the title and the empty-state
            // text can then hold null.
            keyword = (String) bundle.get("keyword");
            if(bundle.containsKey("hathiloni"))
                hathiloni = bundle.getBoolean("hathiloni");
        }


        // init must run before the request below, because the response handler uses rvdata and
        // tvemptylayout.
        init();

        originaldata = new ArrayList<ContactsObject>();
        takesLonidata = new ArrayList<ContactsObject>();
        notTakesLonidata = new ArrayList<ContactsObject>();

        setActionbar();

        // The dialog is dismissed by whichever callback arrives: isConnected, onSuccessResponse or
        // onErrorResponse.
        Global.showProgressDialog(this);
        apiClient.getSearchContacts("search.php", String.valueOf(metaObject.page), "1", keyword);

    }

    @SuppressWarnings("ConstantConditions")
    public void setActionbar() {
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(keyword);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // These views are looked up again on every resume. Without hathiloni the tab row is
        // hidden, so the user cannot switch tabs when items are not split.
        lay_tab = (LinearLayout) findViewById(R.id.lay_tab);
        if(hathiloni)
            lay_tab.setVisibility(View.VISIBLE);
        else
            lay_tab.setVisibility(View.GONE);

        rgtab = (RadioGroup) findViewById(R.id.rgtab);
        radtakesloni = (RadioButton) findViewById(R.id.radtakesloni);
        radnottakesloni = (RadioButton) findViewById(R.id.radnottakesloni);

        // Switching tabs replaces the adapter with one over that tab's list, or clears it when
        // that list is empty.
        rgtab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                switch (i) {

                    case R.id.radnottakesloni:

                        notTakesLoni();

                        break;


                    case R.id.radtakesloni:

                        takesLoni();
                        break;
                }
            }
        });

        edsearch = (EditText) findViewById(R.id.edsearch);
        edsearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Text typed before any adapter exists is ignored.
                if(contactsAdapter != null){
                    contactsAdapter.getFilter().filter(s.toString());

                    // Once the box is cleared, a new adapter over the full list of the checked tab
                    // replaces the filtered one. If neither radio is checked, the filtered adapter
                    // stays.
                    if(s.toString().length() == 0){
                        if(radtakesloni.isChecked()){
                        contactsAdapter = new ContactsAdapter(SearchContactByKeywordActivity.this, takesLonidata, SearchContactByKeywordActivity.this, SearchContactByKeywordActivity.this);
                        rvdata.setAdapter(contactsAdapter);}
                        else if(radnottakesloni.isChecked()){
                            contactsAdapter = new ContactsAdapter(SearchContactByKeywordActivity.this, notTakesLonidata, SearchContactByKeywordActivity.this, SearchContactByKeywordActivity.this);
                            rvdata.setAdapter(contactsAdapter);}

                    }
                }
            }
        });

        tvcontactcount = (TextView) findViewById(R.id.tvcontactcount);
        // On return, for example from SelectedContactActivity, the badge is refreshed from the
        // global selection. When that selection is empty, the adapter's rows are unchecked so they
        // match it.
        ArrayList<ContactsObject> contactsObjectArrayList = Global.getSelectedContactList();
        if(contactsObjectArrayList.size() > 0){
            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(contactsObjectArrayList.size()));
        }else{
            tvcontactcount.setVisibility(View.INVISIBLE);
            if(contactsAdapter != null){
                contactsAdapter.unCheckContacts();
            }
        }

        tvcontactcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchContactByKeywordActivity.this, SelectedContactActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(SearchContactByKeywordActivity.this);
            }
        });

    }

    /**
     * Replaces the current adapter with a new one over takesLonidata, or shows the empty text when
     * that list has no items.
     */
    public void takesLoni(){

        if(takesLonidata.size() > 0){
            tvemptylayout.setVisibility(View.GONE);
            rvdata.setVisibility(View.VISIBLE);
        contactsAdapter = new ContactsAdapter(SearchContactByKeywordActivity.this, takesLonidata, SearchContactByKeywordActivity.this, this);
        rvdata.setAdapter(contactsAdapter);}
        else{
            tvemptylayout.setVisibility(View.VISIBLE);
            rvdata.setVisibility(View.GONE);
            tvemptylayout.setText("No "+keyword+" Found");
            // No adapter over the other tab's list stays; a later page builds one over this list.
            contactsAdapter = null;
        }
    }

    /**
     * Works the same way as takesLoni, but for notTakesLonidata.
     */
    public void notTakesLoni(){

        if(notTakesLonidata.size() > 0){
            tvemptylayout.setVisibility(View.GONE);
            rvdata.setVisibility(View.VISIBLE);
        contactsAdapter = new ContactsAdapter(SearchContactByKeywordActivity.this, notTakesLonidata, SearchContactByKeywordActivity.this, this);
        rvdata.setAdapter(contactsAdapter);}
        else{
            tvemptylayout.setVisibility(View.VISIBLE);
            rvdata.setVisibility(View.GONE);
            tvemptylayout.setText("No "+keyword+" Found");
            // No adapter over the other tab's list stays; a later page builds one over this list.
            contactsAdapter = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's home arrow goes through onBackPressed, so it gets the same exit animation
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }

    public void init() {

        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);

        // A vertical, non-reversed list. The same manager instance is handed to the scroll
        // listener below.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvdata = (RecyclerView) findViewById(R.id.rvdata);
        rvdata.setLayoutManager(layoutManager);

        btnexport = (Button) findViewById(R.id.btnexport);
        btnexport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the checked tab has shown any contact there is no adapter and nothing to
                // export.
                if (contactsAdapter == null) {
                    return;
                }
                // Only the checked contacts that the adapter reports are exported; an empty result
                // does nothing.
                ArrayList<ContactsObject> contactsObjectArrayList = contactsAdapter.getCheckedContacts();
                if(contactsObjectArrayList.size() > 0) {
                    generateCSV(contactsObjectArrayList);
                }
            }
        });

        rvdata.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // page 0 means no meta has arrived yet. Further requests are made only while page
                // is at most total_pages, and page is sent as the server last reported it.
                if (metaObject.page != 0) {

                    if (metaObject.page <= metaObject.total_pages) {

                        Global.showProgressDialog(SearchContactByKeywordActivity.this);
                        // The listener's own page and totalItemsCount arguments are not used here.
                        apiClient.getSearchContacts("search.php", String.valueOf(metaObject.page), "1",keyword);
                    }

                }
            }
        });
    }

    /**
     * Row clicks do nothing on this screen.
     */
    @Override
    public void onRecyclerItemClick(int position) {

    }

    @Override
    public void isConnected(final boolean isConnected) {

        // Posting to the main looper lets the dialog work run on the UI thread whichever thread
        // ApiClient calls from.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog();
                // When connected, only the dialog is dismissed.
                if (!isConnected) {
                    Global.noInternetConnectionDialog(SearchContactByKeywordActivity.this);
                    return;
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onSuccessResponse(final String requestService, final String response, int code) {

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog();

                // Only search.php responses are handled; any other service is ignored once the
                // dialog closes.
                if (requestService.equalsIgnoreCase("search.php")) {
                    try {

                        // Appends this page to the tab lists before anything below reads their
                        // sizes.
                        processContactsResponse(response);

                        if (status) {
                                                        if(radtakesloni.isChecked()){
                            if(takesLonidata.size() > 0){
                                tvemptylayout.setVisibility(View.GONE);
                                rvdata.setVisibility(View.VISIBLE);
                                // An adapter already over this list is just refreshed, so later
                                // pages extend the rows already shown. No adapter exists on the
                                // first page or after the tab was empty, so one is created then.
                                if (contactsAdapter != null) {
                                    contactsAdapter.notifyDataSetChanged();
                                } else {
                                    contactsAdapter = new ContactsAdapter(SearchContactByKeywordActivity.this, takesLonidata, SearchContactByKeywordActivity.this, SearchContactByKeywordActivity.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }else{
                                // The checked tab still has no items after this page.
                                tvemptylayout.setVisibility(View.VISIBLE);
                                rvdata.setVisibility(View.GONE);
                                tvemptylayout.setText("No "+keyword+" Found");
                            }


                        }  else if(radnottakesloni.isChecked()){

                                                            if(notTakesLonidata.size() > 0){
                                tvemptylayout.setVisibility(View.GONE);
                                rvdata.setVisibility(View.VISIBLE);
                                if (contactsAdapter != null) {
                                    contactsAdapter.notifyDataSetChanged();
                                } else {
                                    contactsAdapter = new ContactsAdapter(SearchContactByKeywordActivity.this, notTakesLonidata, SearchContactByKeywordActivity.this, SearchContactByKeywordActivity.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }else{
                                tvemptylayout.setVisibility(View.VISIBLE);
                                rvdata.setVisibility(View.GONE);
                                tvemptylayout.setText("No "+keyword+" Found");
                            }
                        }

                            // Tab labels carry running totals. For example, after pages of 20 and
                            // 15 items where 12 have loni "1" and the rest "0", they end in (12)
                            // and (23).
                            radtakesloni.setText(getResources().getString(R.string.txt_take_loni)+" ("+takesLonidata.size()+")");
                            radnottakesloni.setText(getResources().getString(R.string.txt_not_takes_loni)+" ("+notTakesLonidata.size()+")");


                        } else {
                            // message holds the server's text, or the generic error if parsing
                            // failed.
                            Global.showAlertDialog(SearchContactByKeywordActivity.this, message);
                        }

                    } catch (Exception e) {
                    }
                }

            }
        };
        handler.post(runnable);

    }

    @Override
    public void onErrorResponse(final String requestService, String response, int code) {

        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                Global.dismissProgressDialog();
                // The response body and code are ignored; the generic error is always shown.
                Global.showAlertDialog(SearchContactByKeywordActivity.this, getResources().getString(R.string.txt_some_thing_wrong));

            }
        };
        handler.post(runnable);

    }

    /**
     * Parses one page of JSON, appends its items to the lists and replaces metaObject. It reports
     * through the status and message fields instead of a return value. success and message are
     * required keys, and items is required when success is true.
     */
    public void processContactsResponse(String response) {
        try {
            JSONObject jobResult = new JSONObject(response);
            // status and message are fields that onSuccessResponse reads after this returns. If
            // parsing fails, the catch below sets status false and the generic error.
            status = jobResult.getBoolean("success");
            message = jobResult.getString("message");

            if (status) {

                JSONArray jArr = jobResult.getJSONArray("items");
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject itemObject = jArr.getJSONObject(i);

                    // Gson maps each item onto ContactsObject from its JSON text.
                    ContactsObject object = new Gson().fromJson(itemObject.toString(),
                            ContactsObject.class);

                    // Items already in the global selection start out checked, so checks persist
                    // across pages and screens.
                    if (Global.CheckContactExist(object)) {
                        object.isChecked = true;
                    }

                    originaldata.add(object);

                    // A null loni makes equalsIgnoreCase throw and sends control to the catch.
                    // Items appended before that point stay in the lists.
                    if(hathiloni){
                        if(object.loni.equalsIgnoreCase("1"))
                                takesLonidata.add(object);
                        else if(object.loni.equalsIgnoreCase("0"))
                                notTakesLonidata.add(object);
                    } else {
                        takesLonidata.add(object);
                    }

                }

                // Without meta, metaObject keeps its previous values, so the next onLoadMore asks
                // for the same page again.
                if (jobResult.has("meta")) {
                    JSONObject jobInfo = jobResult.getJSONObject("meta");
                    metaObject = new Gson().fromJson(jobInfo.toString(),
                            MetaObject.class);

                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onContactChecked(int position, boolean checked) {
        // position indexes the adapter's filtered list of the checked tab.
        ContactsObject contactsObject = contactsAdapter.getItem(position);

        // The global list is the selection shared with other screens; the badge below shows its
        // size.
        if(checked)
            Global.addContactInList(contactsObject);
        else
            Global.removeContactInList(contactsObject);

        ArrayList<ContactsObject> contactsObjectArrayList = Global.getSelectedContactList();
        if(contactsObjectArrayList.size() > 0){

            // The bounce plays on every change that leaves at least one contact selected.
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.bounce);
            tvcontactcount.startAnimation(anim);

            tvcontactcount.setVisibility(View.VISIBLE);
            tvcontactcount.setText(String.valueOf(contactsObjectArrayList.size()));
        }
        else
            tvcontactcount.setVisibility(View.INVISIBLE);
    }

    /**
     * Writes the given contacts as CSV to a timestamped file under Bhinmal_Contacts on external
     * storage. Each contact is saved into the device contacts while the text is built, so contacts
     * are saved even when the file cannot be written.
     */
    public void generateCSV(ArrayList<ContactsObject> contactsObjects){
        String data = "";
        for(int i=0; i<contactsObjects.size(); i++){
            ContactsObject contactsObject = contactsObjects.get(i);
            String temp = "";
            for(int j=0 ; j<contactsObject.mobile.size(); j++){
                // Each number is its own quoted field. For example, ["111","222"] gives
                // temp = ,"111","222".
                temp = temp+",\""+contactsObject.mobile.get(j)+"\"";
            }
            saveContact(contactsObject);
            // Each row starts with a newline, followed by the quoted name and then the quoted
            // numbers.
            data = data+"\n\""+contactsObject.name+"\""+temp;
        }

        // For example, one contact A with ["111"] gives a leading blank line, the header, a blank
        // line from the row's own leading newline, then "A","111" and a final newline.
        String csvData = "\nName,Phone Number\n"+data+"\n";

        final File sdCard = Environment.getExternalStorageDirectory();
        boolean written = false;
        // When external storage is not writable, written stays false and only the error toast
        // appears.
        if (sdCard.canWrite()) {
            File dir = new File(sdCard.getAbsolutePath() + "/Bhinmal_Contacts");
            dir.mkdirs();

            // File names come from the current second, so two exports within the same second
            // target the same file, which FileOutputStream then replaces.
            String curDate = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            File csvFile = new File(dir, curDate+".csv");
            FileOutputStream fstream = null;
            try {
                fstream = new FileOutputStream(csvFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The file cannot be opened, so nothing is written.
                Toast.makeText(this, getResources().getString(R.string.txt_some_thing_wrong), Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // getBytes encodes with the platform default charset.
                fstream.write(csvData.getBytes());
                written = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream is closed whether or not the write succeeded.
            try {
                fstream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Success is shown only when the file was written; otherwise the generic error is shown.
        Toast.makeText(this, getResources().getString(written ? R.string.txt_export_success : R.string.txt_some_thing_wrong), Toast.LENGTH_LONG).show();
    }

    /**
     * Inserts one raw contact with its name, phone and email rows into the device contacts, using
     * a single batch of ContentProviderOperation.
     */
    public void saveContact(ContactsObject contactsObject){

        // Joins the non-empty parts with spaces. With an empty name but a father_name X and
        // surname Y, the result is " X Y", with a leading space.
        String name = "";
        if(contactsObject.name != null && !contactsObject.name.equals(""))
        name = contactsObject.name;
        if(contactsObject.father_name != null && !contactsObject.father_name.equals(""))
            name = name+" "+contactsObject.father_name;
        if(contactsObject.surname != null && !contactsObject.surname.equals(""))
            name = name+" "+contactsObject.surname;

        String phone = "";
        // With no mobile numbers, phone stays empty. Only the first number is saved here, while
        // the CSV lists all of them.
        if(contactsObject.mobile.size() > 0)
            phone = contactsObject.mobile.get(0);

        String email = contactsObject.email;
        String company = contactsObject.business;

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

        // This insert must stay at index 0, because the data rows below use
        // withValueBackReference(..., 0) to take its new raw contact id. A null account type and
        // name create a raw contact with no account.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

        // name starts as "" and is never null, so a name row is always added, possibly blank; the
        // same holds for phone below.
        if (name != null) {
            ops.add(ContentProviderOperation.newInsert(
                    ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name).build());

        }

        if (phone != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    .build());
        }

        // An email row is added only when email is non-null, and it is typed as work.
        if (email != null) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Email.DATA, email)
                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                    .build());
        }

        // Asking the Contact provider to create a new contact
        try {
            // A failure shows the exception message in a short toast, and generateCSV carries on
            // with the next contact.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Exception: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }
}
