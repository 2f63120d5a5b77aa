/*
 * Lists credit rows fetched from getBhamasha.php and filters them with a search box. onViewCreated
 * binds an adapter to an empty list, wires the search field, shows a progress dialog and sends the
 * request. The listener callbacks move to the main thread, close the dialog and skip all UI work
 * once the fragment is detached. On success, processBhamashaResponse appends one BhamashaObject
 * per credit to the shared data list and the adapter is told to refresh. The fragment's metaObject
 * is replaced from the response's "meta" object when present.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatia.adapters.BhamashaAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.BhamashaObject;
import com.belvatia.models.CreditsObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhamashaFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener {

    EditText edsearch;
    ListView lvdata;
    BhamashaAdapter adapter;
    /**
     * This list is passed to the adapter and appended to by processBhamashaResponse. It is
     * replaced with a new list in onViewCreated before the adapter is built.
     */
    ArrayList<BhamashaObject> data = new ArrayList<>();
    ApiClient apiClient;
    boolean status = false;
    String message="";
    MetaObject metaObject = new MetaObject();

    public BhamashaFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(false);
        View v = inflater.inflate(R.layout.fragment_bhamasha,null);
        // This fragment, which implements ApiResponseListener, is passed in together with the
        // activity.
        apiClient = new ApiClient(getActivity(),this);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        data = new ArrayList<>();
        adapter = new BhamashaAdapter(getActivity(), data);
        lvdata.setAdapter(adapter);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit reruns the adapter's filter. Once the text is empty again, a new
                // adapter over the full data replaces the filtered one. For example, typing "ab"
                // then deleting both letters restores every row.
                adapter.getFilter().filter(s.toString());
                if(s.toString().length() == 0){
                    adapter = new BhamashaAdapter(getActivity(), data);
                    lvdata.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The dialog opened here is closed by whichever callback answers the request. The "1"
        // argument is passed through as given.
        Global.showProgressDialog(getActivity());
        apiClient.getBhamasha("getBhamasha.php","1");
    }

    public void init(View view){
        edsearch = (EditText) view.findViewById(R.id.edsearch);
        lvdata = (ListView) view.findViewById(R.id.lvdata);
    }

    @Override
    public void onRecyclerItemClick(int position) {

    }
    @Override
    public void isConnected(final boolean isConnected) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Post it to this handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected)
                    Global.noInternetConnectionDialog(getActivity());
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Post it to this handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The dialog is dismissed before this check so it closes even when the fragment is
                // detached. getActivity and the views are not used after detaching.
                if(!isAdded()) return;
                if(requestService.equalsIgnoreCase("getBhamasha.php")){
                    try{
                        processBhamashaResponse(responseString);
                        if(status){
                            // An empty success leaves the list as it is and shows no message.
                            if(data.size()>0){
                                // The adapter normally already exists from onViewCreated, so only
                                // a refresh is needed. The else branch builds one if it does not.
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter = new BhamashaAdapter(getActivity(), data);
                                    lvdata.setAdapter(adapter);
                                }
                            }

                        }else{
                            // Shows the server's message, or the generic error when parsing
                            // failed.
                            Global.showAlertDialog(getActivity(),message);
                        }
                    }catch(Exception e){}
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Post it to this handler
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isAdded()) return;
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Flattens items into rows. Each credit in an item's "credits" array becomes one
     * BhamashaObject, which copies that item's contact_id, user_name and profile_pic. For example,
     * items with 3 and 0 credits give 3 rows. An item without "credits" adds nothing. A missing
     * key stops parsing: rows added so far stay, and status turns false with the generic error.
     */
    public void processBhamashaResponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            // "items" is read only when success is true. A false success leaves data untouched and
            // keeps the server's message.
            if(status){
                JSONArray itemArray = jsonObject.getJSONArray("items");
                for(int i=0;i<itemArray.length();i++){
                    JSONObject itemObject = itemArray.getJSONObject(i);
                    String contact_id = itemObject.getString("contact_id");
                    String user_name = itemObject.getString("user_name");
                    String profile_pic = itemObject.getString("profile_pic");
                    if(itemObject.has("credits")){
                        JSONArray creditsArray = itemObject.getJSONArray("credits");
                        for(int j=0;j<creditsArray.length();j++){
                            JSONObject jsonCreditObject = creditsArray.getJSONObject(j);
                            // Gson maps each credit's JSON keys onto the matching CreditsObject
                            // fields.
                            CreditsObject creditObject = new Gson().fromJson(jsonCreditObject.toString(),CreditsObject.class);
                            BhamashaObject bhamashaObject = new BhamashaObject();
                            bhamashaObject.creditsObject = creditObject;
                            bhamashaObject.contact_id = contact_id;
                            bhamashaObject.profile_pic = profile_pic;
                            bhamashaObject.user_name = user_name;
                            data.add(bhamashaObject);
                        }
                    }
                }
                // "meta" is optional. Without it, metaObject keeps its previous value.
                if(jsonObject.has("meta")){
                    JSONObject jsonMetaObject = jsonObject.getJSONObject("meta");
                    metaObject = new Gson().fromJson(jsonMetaObject.toString(),MetaObject.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }
}
