/*
 * Shows the signed-in user's emergency contacts in a searchable vertical list. onCreateView
 * restores the user from the "PREF_USER" JSON preference, builds the views in init, attaches an
 * adapter over the shared data list, shows a progress dialog and requests the contacts for that
 * user's contacts_id. The reply comes back through the ApiResponseListener callbacks. Each
 * callback moves to the main thread, dismisses the dialog and, while the fragment is attached,
 * parses the JSON into data and then refreshes the list or shows an alert. Typing in the search
 * box filters the adapter, and clearing the box rebuilds the adapter over the full list.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvatia.adapters.EmergencyContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.EmergencyContactsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.models.UserObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmergencyContactFragment extends Fragment implements OnRecyclerItemClickListener,ApiResponseListener ,OnContactCheckedListener
{

    ApiClient apiClient;
    RecyclerView rvdata;
    /**
     * Written by processContactsResponse and read straight after it in onSuccessResponse, so
     * status and message describe only the latest reply.
     */
    boolean status=false;
    String message="";
    /**
     * The list given to the adapter. Parsed rows are appended to it rather than replacing it.
     */
    ArrayList<EmergencyContactsObject> data=new ArrayList<>();
    MetaObject metaObject=new MetaObject();
    /**
     * Keeps this default object when no user JSON is saved, so the request still has an object to
     * read contacts_id from.
     */
    UserObject userObject=new UserObject();
    View view=null;
    EmergencyContactsAdapter contactsAdapter;
    EditText edsearch;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        // Inflated with no parent, so the returned view is not attached here and is handed back to
        // the framework by onCreateView.
        view=inflater.inflate(R.layout.fragment_emergency_contact,null);

        String strobj= Global.getPreference("PREF_USER","");
        // Gson parses only a non-empty preference value; an empty string would leave nothing to
        // map.
        if(strobj!=null && !strobj.equalsIgnoreCase(""))
        {
            Gson gson=new Gson();
            userObject=gson.fromJson(strobj,UserObject.class);
        }




        // Passing this as the listener routes isConnected and the success and error callbacks of
        // every request to this fragment.
        apiClient=new ApiClient(getActivity(),this);
        // Must run after inflation, because init looks up views inside view, and before the
        // adapter is set, because it assigns rvdata.
        init();

        data=new ArrayList<>();
        // The fragment is passed twice, once as the item-click listener and once as the
        // contact-checked listener.
        contactsAdapter=new EmergencyContactsAdapter(getActivity(),data,this,this);
        rvdata.setAdapter(contactsAdapter);

        Global.showProgressDialog(getActivity());
        // The dialog shown above is dismissed in whichever callback answers this request.
        apiClient.getEmergencyContacts("getEmergencyContacts.php", userObject.contacts_id);


        return view;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }


    public void init()
    {
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);

        rvdata=(RecyclerView)view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(linearLayoutManager);

        edsearch=(EditText)view.findViewById(R.id.edsearch);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering works on the current adapter. When the text becomes empty, a fresh
                // adapter over the unfiltered data replaces it so every row returns.
                contactsAdapter.getFilter().filter(s.toString());
                if(s.toString().length()==0)
                {
                    // EmergencyContactFragment.this is needed because plain this inside the
                    // TextWatcher refers to the watcher.
                    contactsAdapter=new EmergencyContactsAdapter(getActivity(),data,EmergencyContactFragment.this,EmergencyContactFragment.this);
                    rvdata.setAdapter(contactsAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rvdata.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if(metaObject.page!=0)
                {
                    int currentpage=metaObject.page;
                    int totalpages=metaObject.total_pages;
                }
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {

    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The Handler on the main looper makes the dialog calls run on the UI thread, whatever
        // thread the callback arrives on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected)
                {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestservice, final String response, int requestid) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The dialog is dismissed before this check so it closes even after detach.
                // getActivity and getResources below need an attached fragment.
                if(!isAdded()) return;
                // Replies for any other service name are ignored.
                if(requestservice.equalsIgnoreCase("getEmergencyContacts.php"))
                {
                    try {
                        processContactsResponse(response);
                        // A successful reply with zero items changes nothing and shows no alert.
                        if(status)
                        {
                            if(data.size()>0)
                            {

                                if(contactsAdapter!=null)
                                {
                                  // The adapter was built over this same data list, so a change
                                  // notification shows the rows just appended.
                                  contactsAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    contactsAdapter=new EmergencyContactsAdapter(getActivity(),data,EmergencyContactFragment.this,EmergencyContactFragment.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }
                        }
                        else
                        {
                            Global.showAlertDialog(getActivity(),message);
                        }
                    }
                    catch (Exception ex)
                    {}
                }
            }
        });

    }

    @Override
    public void onErrorResponse(String requestservice, String error, int requestid) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isAdded()) return;
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Expects {success, message, items[]}. Items are appended to data, so rows accumulate across
     * calls. A JSON error, such as a missing "message" key, sets status false and message to the
     * generic error.
     */
    public void processContactsResponse(String response)
    {
        try
        {
            JSONObject mainobj=new JSONObject(response);
            status=mainobj.getBoolean("success");
            message=mainobj.getString("message");
            if(status)
            {
                JSONArray itemsArrays=mainobj.getJSONArray("items");
                // Each item is turned back into a JSON string and mapped by Gson onto
                // EmergencyContactsObject, so field names must match the JSON keys.
                for(int i=0;i<itemsArrays.length();i++)
                {
                    JSONObject object=itemsArrays.getJSONObject(i);
                    Gson gson=new Gson();
                    EmergencyContactsObject contactsObject =gson.fromJson(object.toString(),EmergencyContactsObject.class);
                    data.add(contactsObject);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            status=false;
            // getResources needs an attached fragment; onSuccessResponse calls this method only
            // after its isAdded check.
            message=getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onContactChecked(int position, boolean b)
    {

    }
}
