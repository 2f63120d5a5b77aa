/*
 * Shows a two-column grid of items fetched from the "getItemlist.php" service, and offers a menu
 * action that opens WebBrowserActivity with a title and URL taken from string resources.
 * onCreateView builds the ApiClient with this fragment as listener. onViewCreated then binds an
 * empty list to the grid, shows a progress dialog and sends the request. Answers come back through
 * isConnected, onSuccessResponse or onErrorResponse, each posted to the main looper. On success,
 * processGruhUdhyogResponse fills the shared data list and the status and message fields, and the
 * grid is refreshed or an alert is shown.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.belvatia.adapters.GruhUdhyogAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.customui.GridSpacingItemDecoration;
import com.belvatia.models.GruhUdhyogObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhinmalGruhUdhyogFragment extends Fragment implements OnRecyclerItemClickListener,ApiResponseListener{

    RecyclerView rvdata;
    GruhUdhyogAdapter adapter;
    ApiClient apiClient;

    /**
     * Set by processGruhUdhyogResponse and read right after it in onSuccessResponse, so the pair
     * only describes the most recent parse.
     */
    boolean status = false;
    String message = "";
    /**
     * Rows behind the grid; processGruhUdhyogResponse appends here and the success path only calls
     * notifyDataSetChanged, which relies on the adapter reading this same list.
     */
    ArrayList<GruhUdhyogObject> data = new ArrayList<GruhUdhyogObject>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this, onCreateOptionsMenu is not called and the add action never appears.
        setHasOptionsMenu(true);
        View rootView = inflater.inflate(
                R.layout.fragment_bhinmal_gruh_udhyog, null);
        // Built here, before onViewCreated, because onViewCreated uses it to send the request.
        apiClient = new ApiClient(getActivity(),this);
        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);

        // A fresh list on each view creation, shared by the new adapter and later parses; rows
        // from an earlier view are not carried over.
        data = new ArrayList<GruhUdhyogObject>();
        adapter = new GruhUdhyogAdapter(getActivity(),data,this);
        rvdata.setAdapter(adapter);
        // The dialog stays up until one of the three callbacks dismisses it.
        Global.showProgressDialog(getActivity());
        // The service name here must match the string checked in onSuccessResponse, or the
        // response is ignored.
        apiClient.getItemlist("getItemlist.php","1");
    }

    public void init(View view){
        rvdata= (RecyclerView) view.findViewById(R.id.rvdata);

        GridLayoutManager lLayout = new GridLayoutManager(getActivity(), 2);
        rvdata.setLayoutManager(lLayout);

        rvdata.addItemDecoration(new GridSpacingItemDecoration(2, dpToPx(10), true));
        rvdata.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onRecyclerItemClick(int position) {
    }

    /**
     * Scales density-independent pixels by the display density and rounds to whole pixels; for
     * example 10 dp at density 2.0 gives 20 px, and at 1.5 gives 15 px.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets the dialog calls run on the main thread whichever thread
        // delivers the callback.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
    public void onSuccessResponse(final String requestService, final String responseString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Checked after dismissing so the dialog still closes, but before getActivity and
                // getResources, which need the fragment attached.
                if(!isAdded()) return;
                if(requestService.equalsIgnoreCase("getItemlist.php")){
                    try{
                        processGruhUdhyogResponse(responseString);
                        if(status){
                            // With status true and no items the grid stays empty and no message is
                            // shown.
                            if(data.size() > 0){
                                // adapter is set in onViewCreated, so the else branch only runs if
                                // it is null; it then rebuilds over the same data list.
                                if(adapter != null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter = new GruhUdhyogAdapter(getActivity(),data,BhinmalGruhUdhyogFragment.this);
                                    rvdata.setAdapter(adapter);
                                }
                            }
                        }else{
                            // message holds the server's text, or the generic error if parsing
                            // failed.
                            Global.showAlertDialog(getActivity(),message);
                        }
                    }catch (Exception e){

                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String errorString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isAdded()) return;
                // Every failure, for any service, shows the same generic text; errorString is not
                // displayed.
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Appends parsed items to data rather than replacing it, so calling it again adds rows after
     * the existing ones. Items are read only when status is true. If parsing fails part way, items
     * added so far stay, and status turns false with the generic error as message.
     */
    public void processGruhUdhyogResponse(String response){
        try{
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if(status){
                JSONArray jArray = jsonObject.getJSONArray("items");
                for(int i = 0;i<jArray.length();i++){
                    JSONObject jObj = jArray.getJSONObject(i);
                    // Each item is turned back into text and Gson maps its keys onto
                    // GruhUdhyogObject fields.
                    GruhUdhyogObject obj = new Gson().fromJson(jObj.toString(),GruhUdhyogObject.class);
                    data.add(obj);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            status = false;
            // getResources needs the fragment attached; onSuccessResponse checks isAdded before
            // calling this.
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gruh_udhyog, menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_add:
                // Starts WebBrowserActivity with "title" and "url" extras, then plays the enter
                // animation from AnimUtils.
                Intent i = new Intent(getActivity(),WebBrowserActivity.class);
                i.putExtra("title", getActivity().getResources().getString(R.string.action_add_gruh_udhyog));
                i.putExtra("url", getActivity().getResources().getString(R.string.add_gruh_udhyog_url));
                startActivity(i);
                AnimUtils.activityenterAnim(getActivity());
                break;
        }
        // Returns false for every item, including the handled add action.
        return false;
    }

}
