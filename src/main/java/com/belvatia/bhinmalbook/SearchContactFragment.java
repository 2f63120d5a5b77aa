/*
 * Shows a vertical RecyclerView of contacts and takes in the results of ApiClient calls. Each
 * onStart builds a new ApiClient. The first start also runs init to find the views and add the
 * scroll listener. Every start then refills data with fifty default ContactsObject entries and
 * attaches a new ContactsAdapter over that list. The three ApiResponseListener callbacks post
 * their work to the main looper. A success for "getHomePage.php" goes through
 * processContactsResponse, which appends to the shared data list and sets status, message and
 * metaObject before the adapter is notified. Tapping an item opens ViewContactActivity with that
 * item.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvatia.adapters.ContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.ContactsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchContactFragment extends Fragment implements OnRecyclerItemClickListener,ApiResponseListener,OnContactCheckedListener {

    ApiClient apiClient;
    RecyclerView rvdata;
    ContactsAdapter contactsAdapter;
    EditText edsearch;
    boolean status = false;
    String message = "";
    ArrayList<ContactsObject> data = new ArrayList<>();
    /**
     * Paging info from the last response that carried "meta"; a page of 0 is taken by onLoadMore
     * to mean none has been read yet.
     */
    MetaObject metaObject = new MetaObject();
    /**
     * Set by init, so the view lookups and the scroll listener are done only once across repeated
     * onStart calls.
     */
    boolean isInit = false;
    View view = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(false);
        // The layout is kept in the view field so init can find its children later, during
        // onStart.
        view = inflater.inflate(R.layout.fragment_search_contact,null);


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();


        // Recreated on every start with this fragment as the listener, so callbacks always reach
        // the current instance.
        apiClient = new ApiClient(getActivity(),SearchContactFragment.this);
        // Both branches rebuild data and the adapter; only the first also runs init.
        if(!isInit)
        {
            init();
            // A new list on each start drops whatever earlier starts or responses had added. The
            // adapter holds this same list, so later appends in processContactsResponse appear
            // after notifyDataSetChanged.
            data = new ArrayList<>();
            fillData();
            contactsAdapter = new ContactsAdapter(getActivity(), data, this, this);
            rvdata.setAdapter(contactsAdapter);
        }else
        {
            data = new ArrayList<>();
            fillData();
            contactsAdapter = new ContactsAdapter(getActivity(), data, this, this);
            rvdata.setAdapter(contactsAdapter);
        }

    }
    /**
     * Appends 50 default-constructed ContactsObject entries, so right after onStart data.size() is
     * 50.
     */
    public void fillData()
    {
        for(int i=0;i<50;i++)
        {
            ContactsObject contactsObject = new ContactsObject();
            data.add(contactsObject);
        }
    }
    /**
     * Depends on the view inflated in onCreateView, so it must run after it. The layout manager is
     * set here, before onStart attaches an adapter.
     */
    public void init()
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        rvdata = (RecyclerView)view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(layoutManager);


        edsearch = (EditText)view.findViewById(R.id.edsearch);


        // The listener gets the same layout manager that the RecyclerView uses.
        rvdata.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {


                int currentpage = 0;
                int last_page = 0;
                // Current and last page are taken from metaObject only once a response has set a
                // nonzero page; otherwise both stay 0.
                if(metaObject.page != 0)
                {
                    currentpage = metaObject.page;
                    last_page = metaObject.total_pages;
                }

            }
        });
        isInit = true;
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper runs the dialog work on the UI thread, whatever thread made
        // the callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected){
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Only this service name is handled; for any other name the progress dialog is
                // just dismissed.
                if(requestService.equalsIgnoreCase("getHomePage.php"))
                {
                    try {
                        processContactsResponse(responseString);
                        // status and message are fields written by processContactsResponse. If
                        // parsing fails, status is false and message is the generic error.
                        if(status)
                        {
                            // With the fifty entries from onStart still in the list, this check
                            // passes even when the response added nothing.
                            if(data.size() > 0)
                            {
                                if(contactsAdapter != null)
                                {
                                    contactsAdapter.notifyDataSetChanged();
                                }else
                                {
                                    // The fallback adapter wraps the same data list that
                                    // processContactsResponse just filled.
                                    contactsAdapter = new ContactsAdapter(getActivity(), data, SearchContactFragment.this, SearchContactFragment.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }
                        }else
                        {
                            Global.showAlertDialog(getActivity(),message);
                        }
                    }catch (Exception ex)
                    {

                    }
                }

            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // Sends the adapter item at the tapped position under "contact_object"; for this putExtra
        // overload to compile, its type must be Serializable or Parcelable.
        startActivity(new Intent(getActivity(),ViewContactActivity.class).putExtra("contact_object", contactsAdapter.getItem(position)));
        AnimUtils.activityenterAnim(getActivity());
    }

    /**
     * Expects a JSON object with "success", "message", a "data" array when successful, and an
     * optional "meta". New items are appended, not swapped in: 3 elements on top of 50 existing
     * entries gives 53.
     */
    public void processContactsResponse(String responseString)
    {
        try {
            JSONObject responseObject = new JSONObject(responseString);
            // getBoolean and getString throw if the key is missing. The catch below then reports
            // the generic error.
            status = responseObject.getBoolean("success");
            message = responseObject.getString("message");
            if (status) {
                JSONArray array = responseObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    // Each element is turned back into text and mapped by Gson onto ContactsObject
                    // fields.
                    ContactsObject object = new Gson().fromJson(jsonObject.toString(), ContactsObject.class);
                    data.add(object);
                }
                // When "meta" is absent, metaObject keeps its earlier value.
                if(responseObject.has("meta"))
                {
                    JSONObject jsonObject = responseObject.getJSONObject("meta");
                    metaObject = new Gson().fromJson(jsonObject.toString(), MetaObject.class);
                }
            }
        }catch (Exception ex)
        {
            ex.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onContactChecked(int position, boolean checked) {

    }
}
