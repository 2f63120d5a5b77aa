/*
 * Shows a paged feed of posts loaded from the "getHomePage.php" service. onViewCreated builds the
 * list, pull-to-refresh and an endless-scroll listener, then requests the first page. The
 * ApiClient answers through the ApiResponseListener callbacks here, each of which posts its work
 * to the main thread and first dismisses the progress dialog shown before the request. The fields
 * status, message, data and metaObject are written by processNewsFeedResponse and then read by the
 * success handler and by onLoadMore, so parsing must come before the adapter update. If an "id"
 * argument was passed, the first loaded post whose post_id matches it is opened in
 * NewsFeedDetailActivity, at most once.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvatia.adapters.AllFeedsAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.MetaObject;
import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFeedFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener {

    RecyclerView rvdata;
    AllFeedsAdapter allFeedsAdapter;
    boolean status = false;
    String message = "";
    /**
     * Holds every post loaded so far, and each response appends to it. The adapter is built on
     * this same list, so notifyDataSetChanged is enough to show new items.
     */
    ArrayList<NewsFeedObject> data = new ArrayList<>();
    /**
     * Replaced whenever a successful response carries "meta". onLoadMore reads page and
     * total_pages from it.
     */
    MetaObject metaObject = new MetaObject();
    ApiClient apiClient;
    View view = null;
    private SwipeRefreshLayout swipeContainer;
    EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Post id from the fragment arguments. It is set to null once that post has been opened, so
     * later pages do not open it again.
     */
    String id = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_news_feed, null);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = this.getArguments();
        // Only a value stored under "id" is read, and it is cast to String.
        if (bundle != null && bundle.containsKey("id")) {
            id = (String) bundle.get("id");
        }
        apiClient = new ApiClient(getActivity(), this);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A new list and a null adapter make the success handler build a fresh adapter
                // instead of notifying the old one, which still points at the old list.
                data = new ArrayList<>();
                allFeedsAdapter = null;
                // scrollListener is assigned further down in this method, but onRefresh only runs
                // after a swipe, by which time it is set.
                scrollListener.resetState();
                Global.showProgressDialog(getActivity());
                // A refresh always requests page "0", while metaObject keeps the values from the
                // last response until a new one arrives.
                apiClient.getHomePage("getHomePage.php", String.valueOf(0));
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,
                R.color.colorPrimary,
                R.color.colorPrimary);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvdata = (RecyclerView) view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(layoutManager);
        // The listener is kept in scrollListener so the refresh handler can call resetState on it.
        rvdata.addOnScrollListener(scrollListener = new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A page of 0 stops further loading; the last page is total_pages. The value from
                // the last meta is sent unchanged as the next request's page.
                if (metaObject.page != 0 && metaObject.page <= metaObject.total_pages) {
                    Global.showProgressDialog(getActivity());
                    apiClient.getHomePage("getHomePage.php", String.valueOf(metaObject.page));
                }
            }
        });
        data = new ArrayList<>();
        // The adapter starts on an empty list that processNewsFeedResponse fills in place.
        allFeedsAdapter = new AllFeedsAdapter(getActivity(), data, this);
        rvdata.setAdapter(allFeedsAdapter);

        Global.showProgressDialog(getActivity());
        // The first request sends the page of a freshly created MetaObject.
        apiClient.getHomePage("getHomePage.php", String.valueOf(metaObject.page));
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // The work is posted to the main looper so that dialogs and views are touched on the main
        // thread, whichever thread calls this.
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
                // Responses from other services are ignored here.
                if (requestService.equalsIgnoreCase("getHomePage.php")) {
                    try {
                        processNewsFeedResponse(responseString);
                        // Stops the pull-to-refresh spinner whether or not the request succeeded.
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                        if (status) {
                            if (data.size() > 0) {
                                // allFeedsAdapter is null only after a refresh. In that case a new
                                // adapter is created over the new data list and attached.
                                if (allFeedsAdapter != null) {
                                    allFeedsAdapter.notifyDataSetChanged();
                                } else {
                                    allFeedsAdapter = new AllFeedsAdapter(getActivity(), data, NewsFeedFragment.this);
                                    rvdata.setAdapter(allFeedsAdapter);
                                }
                            }
                        } else if (isAdded()) {
                            Global.showAlertDialog(getActivity(), message);
                        }
                        // The whole accumulated list is searched after each page, so a post that
                        // first appears on page 3 is still found then.
                        if (id != null && !id.equalsIgnoreCase("")) {
                            for (int i = 0; i < data.size(); i++) {
                                NewsFeedObject newsFeedObject = data.get(i);
                                if (newsFeedObject.post_id.equalsIgnoreCase(id)) {
                                    // Clearing id before starting the activity keeps this from
                                    // firing again on the next response.
                                    id = null;
                                    Intent intent = new Intent(getActivity(), NewsFeedDetailActivity.class);
                                    intent.putExtra("object", newsFeedObject);
                                    startActivity(intent);
                                    AnimUtils.activityenterAnim(getActivity());
                                    break;
                                }
                            }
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
                swipeContainer.setRefreshing(false);
                // The server's errorMessage is not shown; the user sees the generic error string.
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        };
        mainHandler.post(myRunnable);
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // position is used as an index into data, the list the adapter was built on.
        NewsFeedObject item = data.get(position);
        Intent intent = new Intent(getActivity(), NewsFeedDetailActivity.class);
        intent.putExtra("object", item);
        startActivity(intent);
        AnimUtils.activityenterAnim(getActivity());
    }

    /**
     * Parses one getHomePage response into the shared fields. "success" goes to status and
     * "message" to message, each of "items" is appended to data, the first "main_person" is saved
     * as PREF_USER, and "meta" goes into metaObject. On a parse error the fields keep whatever was
     * set before the failure; for example, status stays true and message stays stale if "message"
     * is missing.
     */
    public void processNewsFeedResponse(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getBoolean("success");
            message = jsonObject.getString("message");
            if (status) {
                JSONArray items = jsonObject.getJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject object = items.getJSONObject(i);
                    NewsFeedObject msgObject = new Gson().fromJson(object.toString(), NewsFeedObject.class);
                    data.add(msgObject);
                }

                if (jsonObject.has("main_person")) {
                    JSONArray users = jsonObject.getJSONArray("main_person");
                    if (users.length() > 0) {
                        JSONObject object = users.getJSONObject(0);
                        // The user JSON is stored as a string, and SanghArogyamFragment reads
                        // PREF_USER back into a UserObject.
                        Global.storePreference("PREF_USER", object.toString());
                    }
                }
                // Without "meta" in a successful response, metaObject is left as it was, so the
                // next onLoadMore sends the same page again.
                if (jsonObject.has("meta")) {
                    JSONObject meta = jsonObject.getJSONObject("meta");
                    metaObject = new Gson().fromJson(meta.toString(), MetaObject.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
