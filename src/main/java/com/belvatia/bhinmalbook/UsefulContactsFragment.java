/*
 * Fetches the categories of useful contacts and shows them in a ListView under a search box.
 * onCreateView inflates the layout and builds the ApiClient. onViewCreated binds the views,
 * attaches an adapter over the empty data list, wires the search box and sends the request behind
 * a progress dialog. The response callbacks post to the main thread, where
 * processUsefulCategoriesResponse fills status, message and data before the adapter is told to
 * refresh.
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

import com.belvatia.adapters.UsefulContactCAtegoryAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.UsefulCategoryObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the categories of useful contacts from displayUsefullCategories.php, filtered by the
 * search box. A tapped category opens its contacts (the adapter starts UsefulContactActivity).
 */
public class UsefulContactsFragment extends Fragment implements ApiResponseListener {
    ListView lvdata;
    EditText edsearch;
    UsefulContactCAtegoryAdapter adapter;
    ApiClient apiClient;
    /**
     * status and message are set by processUsefulCategoriesResponse and read right after it in
     * onSuccessResponse. If the reply fails to parse, they keep their earlier values.
     */
    boolean status = false;
    String message = "";
    ArrayList<UsefulCategoryObject> data = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(false);
        // The donors' list screen holds the same search box and list.
        View view = inflater.inflate(R.layout.fragment_bhamasha, null);
        // The second argument is this fragment, which implements ApiResponseListener.
        apiClient = new ApiClient(getActivity(), UsefulContactsFragment.this);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing the menu removes any items already placed in it whenever this callback runs.
        menu.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init must run first, because lvdata and edsearch are used immediately below.
        init(view);
        // The adapter and the parser share this list, so notifyDataSetChanged shows the new rows.
        data = new ArrayList<>();
        adapter = new UsefulContactCAtegoryAdapter(getActivity(), data);
        lvdata.setAdapter(adapter);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter runs on the current adapter before the empty-text case swaps in a new
                // one.
                adapter.getFilter().filter(s.toString());
                // An empty query restores the full, unfiltered list
                if (s.toString().length() == 0) {
                    // The field is reassigned so that later keystrokes filter the adapter that is
                    // actually attached to lvdata.
                    adapter = new UsefulContactCAtegoryAdapter(getActivity(), data);
                    lvdata.setAdapter(adapter);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        Global.showProgressDialog(getActivity());
        // The progress dialog stays until isConnected, onSuccessResponse or onErrorResponse
        // dismisses it.
        apiClient.displayUsefullCategories("displayUsefullCategories.php", "1");
    }

    public void init(View view) {
        edsearch = (EditText) view.findViewById(R.id.edsearch);
        lvdata = (ListView) view.findViewById(R.id.lvdata);
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The callback work is posted to the main looper so the dialogs are shown and dismissed on
        // the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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
    public void onSuccessResponse(final String requestService, final String responseString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Replies from any other service are ignored after the dialog is dismissed.
                if (requestService.equalsIgnoreCase("displayUsefullCategories.php")) {
                    try {
                        processUsefulCategoriesResponse(responseString);
                        if (status) {
                            // A successful but empty reply leaves the list as it was and shows no
                            // alert.
                            if (data.size() > 0) {
                                // adapter is set in onViewCreated, so refreshing it is the usual
                                // branch.
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new UsefulContactCAtegoryAdapter(getActivity(), data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        } else {
                            Global.showAlertDialog(getActivity(), message);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onErrorResponse(String requestService, String responseString, int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Every error is reported with the same generic message, whatever service failed.
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Expects {success, message, items[]}. Items are appended to data.
     */
    public void processUsefulCategoriesResponse(String responseString) {
        // A reply missing "success" or "message" throws here, and the catch leaves status and
        // message unchanged.
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                // Items are appended one at a time, so a bad element stops the loop but keeps the
                // ones already added; for example, a failure at index 2 keeps elements 0 and 1.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    UsefulCategoryObject categoryObject = new Gson().fromJson(jObject.toString(), UsefulCategoryObject.class);
                    data.add(categoryObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
