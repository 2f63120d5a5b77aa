/*
 * Shows a searchable list of Bhinmal address records fetched from the server. Once the view exists
 * it binds an adapter to an empty list, wires the search box to that adapter's filter, shows a
 * progress dialog and requests getParamparaAddress.php. The reply comes back through the
 * ApiResponseListener callbacks. Each callback posts to the main thread and dismisses the dialog,
 * then, if the fragment is still attached, parses the JSON into the shared data list and refreshes
 * the adapter or shows an alert. The status and message fields carry the parse outcome from the
 * parser to the success callback.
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

import com.belvatia.adapters.HotiLoniAddressAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.MetaObject;
import com.belvatia.models.ParamparaObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Select Bhinmal Address
 */

public class SelectBhinmalAddressFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener {

    /**
     * Both views are looked up in init, so they stay null until onViewCreated has run.
     */
    ListView lvdata;
    EditText edsearch;
    HotiLoniAddressAdapter adapter;
    /**
     * Created in onCreateView with this fragment as the response listener, so it already exists
     * when onViewCreated sends the request.
     */
    ApiClient apiClient;
    /**
     * Set by processParamparaAddressResponse and read right after it in onSuccessResponse. If
     * "success" is missing, status is false and message the generic error.
     */
    boolean status=false;
    String message="";
    /**
     * Replaced with a fresh list in onViewCreated. Every adapter built here wraps this same list,
     * so items the parser appends show up after notifyDataSetChanged.
     */
    ArrayList<ParamparaObject> data= new ArrayList<>();
    /**
     * Replaced by the parsed "meta" object when a successful reply contains one; otherwise it
     * keeps its default.
     */
    MetaObject metaObject =new MetaObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        // Reuses the fragment_select_business layout, which provides the edsearch and lvdata views
        // that init looks up. With a null root, the layout params of the XML root are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_select_business, null);
        apiClient= new ApiClient(getActivity(),this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // clear() removes every item in the menu passed in, including items the host added,
        // whenever this method is called.
        menu.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because lvdata and edsearch are null until it has.
        init(view);
        data= new ArrayList<>();
        adapter= new HotiLoniAddressAdapter(getActivity(),data);
        lvdata.setAdapter(adapter);

        edsearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing filters the current adapter. When the box is cleared, a new adapter over
                // the full data list is bound, so every row shows again instead of the last filter
                // result.
                adapter.getFilter().filter(s.toString());
                if(s.toString().length()==0){
                    adapter= new HotiLoniAddressAdapter(getActivity(),data);
                    lvdata.setAdapter(adapter);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
        // Whichever callback the request triggers (isConnected, onSuccessResponse or
        // onErrorResponse) dismisses this dialog.
        Global.showProgressDialog(getActivity());
        // The reply is recognised in onSuccessResponse by this same service name, compared
        // ignoring case.
        apiClient.getParamaparaAddress("getParamparaAddress.php","1");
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
        // Posted to the main looper so the dialog calls run on the UI thread, whatever thread
        // invokes this callback.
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
                // The dialog is dismissed before this check so it never stays up. A detached
                // fragment then returns early, because getActivity would be null and getResources
                // would throw.
                if (!isAdded()) return;
                if (requestService.equalsIgnoreCase("getParamparaAddress.php")) {
                    try {
                        processParamparaAddressResponse(responseString);
                        // Example: success true with two items adds two rows and calls
                        // notifyDataSetChanged. Success true with an empty items array leaves the
                        // list unchanged and shows nothing. Success false shows the server's
                        // message.
                        if (status){
                            if(data.size()>0) {
                                if (adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter= new HotiLoniAddressAdapter(getActivity(), data);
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
                // Every error reply, for any service, shows the same generic text; responseString
                // and responseCode are not displayed.
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));

            }
        });
    }

    /**
     * Appends to data without clearing it, so a second call adds duplicates. A false success reads
     * only the message. A malformed reply is logged and sets status false with the generic error;
     * items parsed before the failure stay in the list.
     */
    public void processParamparaAddressResponse(String response){
        try{
            JSONObject responseObject=new JSONObject(response);
            // getBoolean and getString throw when the key is absent or of the wrong type, which
            // sends control to the catch below.
            status=responseObject.getBoolean("success");
            message=responseObject.getString("message");
            if (status){
                JSONArray itemsArray=responseObject.getJSONArray("items");
                for (int i=0;i<itemsArray.length();i++){
                    JSONObject objectItem = itemsArray.getJSONObject(i);
                    // Each item is serialized back to text and mapped by Gson onto ParamparaObject
                    // fields whose names match the JSON keys.
                    ParamparaObject paramparaObject = new Gson().fromJson(objectItem.toString(),
                            ParamparaObject.class);
                    data.add(paramparaObject);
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
