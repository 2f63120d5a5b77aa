/*
 * Fetches businesses from getBusiness.php and shows them in a list that the search box filters as
 * the user types. onViewCreated binds the adapter to an empty list, attaches the filter, shows a
 * progress dialog and starts the request. The response callbacks run their work on the main
 * thread: they dismiss the dialog and, while the fragment is attached, parse the reply into the
 * data list and either notify the adapter or alert the user. The parser reports its result to
 * onSuccessResponse through the status and message fields.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatia.adapters.BusinessAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.BusinessObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Select Business
 */

public class SelectBusinessFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener {

    /**
     * Assigned only in init, so both views are null before onViewCreated.
     */
    ListView lvdata;
    EditText edsearch;
    BusinessAdapter adapter;
    /**
     * Built in onCreateView with this fragment as listener, before onViewCreated uses it to send
     * the request.
     */
    ApiClient apiClient;
    /**
     * Written by processBusinessResponse and checked straight after it. A reply without "success"
     * sets it false, with the generic error as message.
     */
    boolean status=false;
    String message="";
    /**
     * onViewCreated replaces this list, and every BusinessAdapter made in this class wraps it, so
     * appended items appear once the adapter is notified.
     */
    ArrayList<BusinessObject> data= new ArrayList<>();
    /**
     * Replaced when a successful reply carries "meta"; otherwise it stays at its default.
     */
    MetaObject metaObject =new MetaObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        // Supplies the edsearch and lvdata views found in init. The null root means the XML root's
        // layout params are not resolved against the container.
        View view = inflater.inflate(R.layout.fragment_select_business, null);
        apiClient= new ApiClient(getActivity(),this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes all items from the menu passed in, not only items this fragment would have
        // added.
        menu.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must precede the adapter and watcher setup, which dereference lvdata and edsearch.
        init(view);
        data= new ArrayList<>();
        adapter= new BusinessAdapter(getActivity(),data);
        lvdata.setAdapter(adapter);

        edsearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering narrows the current adapter. Once the text is empty, a new adapter
                // over the whole data list is set, so the unfiltered rows return.
                adapter.getFilter().filter(s.toString());
                if(s.toString().length()==0){
                    adapter= new BusinessAdapter(getActivity(),data);
                    lvdata.setAdapter(adapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Dismissed in isConnected, onSuccessResponse or onErrorResponse, whichever the request
        // triggers.
        Global.showProgressDialog(getActivity());
        // onSuccessResponse matches the reply by this service name, ignoring case.
        apiClient.getBusiness("getBusiness.php","1");
    }

    public void init(View view){
        edsearch=(EditText)view.findViewById(R.id.edsearch);
        lvdata=(ListView)view.findViewById(R.id.lvdata);
    }
    @Override
    public void onRecyclerItemClick(int position) {

    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Runs the dialog work on the main thread regardless of the calling thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int responseCode) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The dialog is dismissed before this check. After detaching, the fragment stops
                // here, since getActivity would return null and getResources would throw.
                if (!isAdded()) return;
                if (requestService.equalsIgnoreCase("getBusiness.php")) {
                    try {
                        processBusinessResponse(responseString);
                        // Example: success true with three items adds three rows and refreshes the
                        // list. Success true with no items changes nothing visible. Success false
                        // shows the reply's message in an alert.
                        if (status){
                            if(data.size()>0) {
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter= new BusinessAdapter(getActivity(), data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        }else{
                            Global.showAlertDialog(getActivity(),message);
                        }
                    }
                    catch (Exception e) {}

                }

            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int responseCode) {
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isAdded()) return;
                // The same generic text is shown for every failed request; the reply body and code
                // are ignored.
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));

            }
        });
    }

    /**
     * Items are added to the existing data, never replacing it. When success is false only the
     * message is read. Parse errors are printed and set status false with the generic error,
     * keeping any items added before the error.
     */
    public void processBusinessResponse(String response){
        try{
            JSONObject responseObject=new JSONObject(response);
            // A missing or mistyped "success" or "message" key throws here and is handled by the
            // catch below.
            status=responseObject.getBoolean("success");
            message=responseObject.getString("message");
            if (status){
                JSONArray itemsArray=responseObject.getJSONArray("items");
                for (int i=0;i<itemsArray.length();i++){
                    JSONObject objectItem = itemsArray.getJSONObject(i);
                    // Gson fills BusinessObject fields whose names match the keys of the
                    // serialized item.
                    BusinessObject businessObject = new Gson().fromJson(objectItem.toString(),
                            BusinessObject.class);
                    data.add(businessObject);
                }
                if (responseObject.has("meta")){
                    JSONObject metaItem =responseObject.getJSONObject("meta");
                    metaObject=new Gson().fromJson(metaItem.toString(), MetaObject.class);
                }


            }
        }catch (Exception e){
            e.printStackTrace();
            status=false;
            message=getResources().getString(R.string.txt_some_thing_wrong);
        }
    }
}
