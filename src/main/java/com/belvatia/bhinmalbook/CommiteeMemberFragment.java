/*
 * Shows a searchable list of committee entries loaded from the server. onCreateView builds the
 * ApiClient with this fragment as its listener. onViewCreated binds the views, puts an adapter
 * over the shared data list and asks for "displayCommitteeNames.php" behind a progress dialog. The
 * reply comes back through onSuccessResponse, which runs on the main thread, parses items into
 * data through processdisplayCommitteeNamesResponse and then reads the status and message fields
 * that method set. Typing filters through the adapter, and onRecyclerItemClick opens a contact
 * screen for the entry at the given position.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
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

import com.belvatia.adapters.CommiteeAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.CommiteeObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommiteeMemberFragment extends Fragment implements OnRecyclerItemClickListener,ApiResponseListener {
    ListView lvdata;
    EditText edsearch;
    CommiteeAdapter adapter;
    ApiClient apiClient;
    /**
     * Outcome of the last parsed reply: processdisplayCommitteeNamesResponse writes both fields,
     * and onSuccessResponse reads them straight after.
     */
    boolean status = false;
    String message = "";
    /**
     * The list the adapter shows and the parser appends to, so new items appear after
     * notifyDataSetChanged without rebuilding the adapter.
     */
    ArrayList<CommiteeObject> data = new ArrayList<>();
    MetaObject metaObject = new MetaObject();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(false);
        // With a null parent, the root's layout params in the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_commitee_member, null);
        // Built here because onViewCreated, which runs after this method, sends the first request
        // through it.
        apiClient = new ApiClient(getActivity(), CommiteeMemberFragment.this);
        return view;
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)  {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        // Replaced before the adapter is built over it, so the adapter and later parsing share
        // this one list object.
        data = new ArrayList<>();
        adapter = new CommiteeAdapter(getActivity(), data);
        lvdata.setAdapter(adapter);
        edsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every edit, including the edit that empties the box.
                adapter.getFilter().filter(s.toString());
                // An empty query restores the full, unfiltered list
                if (s.toString().length() == 0) {
                    // A fresh adapter over the same data list drops any filtered view the old
                    // adapter held.
                    adapter = new CommiteeAdapter(getActivity(), data);
                    lvdata.setAdapter(adapter);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Each callback below dismisses this dialog: isConnected, onSuccessResponse or
        // onErrorResponse.
        Global.showProgressDialog(getActivity());
        apiClient.displayCommitteeNames("displayCommitteeNames.php", "1");
    }
    public void init(View view) {
        edsearch = view.findViewById(R.id.edsearch);
        lvdata = view.findViewById(R.id.lvdata);
    }
    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper keeps dialog and view work on the UI thread, whatever thread
        // ApiClient calls back on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (isConnected == false) {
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
                // The dialog is dismissed before this check, so it closes even when the fragment
                // is detached, and getActivity and getResources are used only while it is
                // attached.
                if (!isAdded()) return;
                if (requestService.equalsIgnoreCase("displayCommitteeNames.php")) {
                    try {
                        processdisplayCommitteeNamesResponse(responseString);
                        if (status) {
                            // An empty but successful reply refreshes nothing and shows no
                            // message.
                            if (data.size()>0) {
                                // Normally set in onViewCreated; the else branch only builds one
                                // if it is missing.
                                if ( adapter != null) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    adapter = new CommiteeAdapter(getActivity(), data);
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
                if (!isAdded()) return;
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        });

    }

    @Override
    public void onRecyclerItemClick(int position) {
        CommiteeObject commiteeObject = data.get(position);
        Intent intent=new Intent(getActivity(),SearchCommiteeContactActivity.class);
        intent.putExtra("object",commiteeObject);
        startActivity(intent);
        AnimUtils.activityenterAnim(getActivity());
    }
    /**
     * Expects {success, message, items[], meta?}. It sets the status and message fields that the
     * caller reads next. Items are appended, so a second call adds duplicates. If parsing fails,
     * status is false and message the generic error.
     */
    public void processdisplayCommitteeNamesResponse(String responseString) {
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray jsonArray = jsonObject.getJSONArray("items");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObject = jsonArray.getJSONObject(i);
                    // Each item goes through its JSON text into a CommiteeObject by Gson field
                    // names.
                    CommiteeObject commiteeObject = new Gson().fromJson(jObject.toString(), CommiteeObject.class);
                    data.add(commiteeObject);
                }
                if (jsonObject.has("meta")) {
                    JSONObject jObject = jsonObject.getJSONObject("meta");
                    // Kept in metaObject; a reply without "meta" leaves the previous value.
                    metaObject = new Gson().fromJson(jObject.toString(), MetaObject.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }
}
