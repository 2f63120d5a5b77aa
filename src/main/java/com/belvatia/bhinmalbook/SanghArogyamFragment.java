/*
 * Shows a searchable list of contacts loaded once from the "listdoctors.php" service. onCreateView
 * restores userObject from the PREF_USER JSON that NewsFeedFragment stores, builds the views in
 * init, binds an adapter to the shared data list and issues the single request this fragment
 * makes. The ApiClient answers through the ApiResponseListener callbacks, which post to the main
 * thread and dismiss the progress dialog first. processContactsResponse fills status, message and
 * data before the success handler decides whether to refresh the list or show an alert. Text typed
 * in the search box goes to the adapter's filter, and clearing the box binds a new adapter over
 * the full data list.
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

import com.belvatia.adapters.SanghArogyamContactsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.MetaObject;
import com.belvatia.models.SanghArogyamContactObject;
import com.belvatia.models.UserObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SanghArogyamFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener, OnContactCheckedListener {

    RecyclerView rvdata;
    EditText edsearch;
    SanghArogyamContactsAdapter contactsAdapter;
    boolean status = false;
    String message = "";
    /**
     * Filled in place by processContactsResponse, and each adapter created here is given this same
     * list.
     */
    ArrayList<SanghArogyamContactObject> data = new ArrayList<>();
    MetaObject metaObject = new MetaObject();
    UserObject userObject = new UserObject();
    ApiClient apiClient;
    View view = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No options menu is requested, and onCreateOptionsMenu also clears the menu if it is
        // called.
        setHasOptionsMenu(false);
        view = inflater.inflate(R.layout.fragment_emergency_contact, null);
        String user = Global.getPreference("PREF_USER", "");
        // An empty default means no user has been stored yet, and userObject then keeps its blank
        // instance.
        if (user != null && !user.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(user, UserObject.class);
        }
        apiClient = new ApiClient(getActivity(), this);
        // init must run after view is inflated, since it looks up rvdata and edsearch in it. It
        // must also run before rvdata.setAdapter below.
        init();
        data = new ArrayList<>();
        contactsAdapter = new SanghArogyamContactsAdapter(getActivity(), data, this, this);
        rvdata.setAdapter(contactsAdapter);

        // The progress dialog is dismissed by whichever callback answers this request.
        Global.showProgressDialog(getActivity());
        apiClient.listdoctors("listdoctors.php");
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Removes every item already in the menu, so this fragment shows none.
        menu.clear();
    }

    public void init() {
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvdata = (RecyclerView) view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(layoutManager);
        edsearch = (EditText) view.findViewById(R.id.edsearch);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each keystroke filters through the current adapter.
                contactsAdapter.getFilter().filter(charSequence.toString());
                // After typing "ab" and deleting both letters, the length is 0, and a new adapter
                // over the full data list replaces the filtered one.
                if (charSequence.toString().length() == 0) {
                    contactsAdapter = new SanghArogyamContactsAdapter(getActivity(), data, SanghArogyamFragment.this, SanghArogyamFragment.this);
                    rvdata.setAdapter(contactsAdapter);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        rvdata.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // No further pages are requested for this list
                if (metaObject.page != 0) {
                    int currentPage = metaObject.page;
                    int totalPages = metaObject.total_pages;
                }
            }
        });

    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posted to the main looper so the dialogs are shown on the main thread.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int requestId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // Returns before touching the activity or resources once the fragment is detached.
                if (!isAdded()) return;
                if (requestService.equalsIgnoreCase("listdoctors.php")) {
                    try {
                        // Must run first, because it sets status and message and appends to data,
                        // all of which the lines below read.
                        processContactsResponse(responseString);
                        if (status) {
                            if (data.size() > 0) {
                                // contactsAdapter is set in onCreateView and again when the search
                                // is cleared, and nothing here sets it to null, so notifying it
                                // refreshes the list.
                                if (contactsAdapter != null) {
                                    contactsAdapter.notifyDataSetChanged();
                                } else {
                                    contactsAdapter = new SanghArogyamContactsAdapter(getActivity(), data, SanghArogyamFragment.this, SanghArogyamFragment.this);
                                    rvdata.setAdapter(contactsAdapter);
                                }
                            }
                        } else {
                            // message is the server's text, or the generic error string when
                            // parsing failed.
                            Global.showAlertDialog(getActivity(), message);
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onErrorResponse(String requestService, final String errorMessage, int requestId) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isAdded()) return;
                // The server's errorMessage is not shown; the user sees the generic error string.
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        };
        mainHandler.post(myRunnable);
    }

    /**
     * This endpoint reports its outcome under "status", not "success". Items are appended to data
     * without clearing it. A parse error sets status false and message to the generic error.
     */
    public void processContactsResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("status");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray items = jsonObject.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object = items.getJSONObject(i);
                    SanghArogyamContactObject msgObject = new Gson().fromJson(object.toString(), SanghArogyamContactObject.class);
                    data.add(msgObject);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            // getResources needs an attached fragment. The only caller here runs after the isAdded
            // check in onSuccessResponse.
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    /**
     * Check changes reported by the adapter have no effect in this fragment.
     */
    @Override
    public void onContactChecked(int position, boolean isChecked) {

    }

    /**
     * Item clicks have no effect here.
     */
    @Override
    public void onRecyclerItemClick(int position) {

    }
}
