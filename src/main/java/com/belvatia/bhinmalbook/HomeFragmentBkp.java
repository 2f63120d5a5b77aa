/*
 * Shows a home screen whose tiles and "all" link hand control to HomeActivity, and whose posts
 * appear in a horizontal list with swipe-to-refresh and scroll-driven paging. onViewCreated wires
 * the views, attaches an adapter over data and requests the page held in metaObject. Scrolling
 * asks for the page stored in metaObject while it is below total_pages, and a refresh clears both
 * lists and requests page 0. The callbacks run on the main thread, where onSuccessResponse parses
 * through processNewsFeedResponse, stops the spinner, updates or rebuilds the adapter and opens
 * the requested post once.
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
import android.widget.LinearLayout;

import com.belvatia.adapters.AllFeedsSliderAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.customui.CTextView;
import com.belvatia.models.MetaObject;
import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragmentBkp extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener{


    private LinearLayout layAllContact;
    private LinearLayout layProfessional;
    private LinearLayout laySanghArogyam;
    private LinearLayout layUsefulContact;
    private LinearLayout layOnlineJobs;
    private LinearLayout layOnlineSuperMarket;

    /**
     * Horizontal list showing data through allFeedsAdapter; a null allFeedsAdapter tells
     * onSuccessResponse to build and attach a new one.
     */
    RecyclerView rvdata;
    ApiClient apiClient;
    boolean status=false;
    String message="";
    /**
     * originaldata gathers every parsed post for the id search; data gathers at most three posts
     * per response for the list.
     */
    ArrayList<NewsFeedObject> originaldata=new ArrayList<>();
    ArrayList<NewsFeedObject> data=new ArrayList<>();
    AllFeedsSliderAdapter allFeedsAdapter;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Supplies the page and total_pages that onLoadMore compares; it is replaced from each
     * response's "meta" object.
     */
    MetaObject metaObject = new MetaObject();

    View view=null;

    /**
     * Post to open after loading; "" or null means none, and it is set to null once opened.
     */
    String id="";

    public HomeFragmentBkp() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, null);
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
        // The "id" argument is optional; without it, no post is opened.
        Bundle bundle  = getArguments();
        if(bundle!=null && bundle.containsKey("id")) {
            id = (String) bundle.get("id");
        }
        apiClient = new ApiClient(getActivity(), this);
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

        // All click handlers cast getActivity() to HomeActivity, so another host activity throws
        // ClassCastException on click.
        CTextView tvall = (CTextView)view.findViewById(R.id.tvall);
        tvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).openAllFeeds();
            }
        });

        layAllContact = (LinearLayout) view.findViewById(R.id.lay_all_contact);
        layProfessional = (LinearLayout) view.findViewById(R.id.lay_professional);
        laySanghArogyam = (LinearLayout) view.findViewById(R.id.lay_sangh_arogyam);
        layUsefulContact = (LinearLayout) view.findViewById(R.id.lay_useful_contact);
        layOnlineJobs = (LinearLayout) view.findViewById(R.id.lay_online_jobs);
        layOnlineSuperMarket = (LinearLayout) view.findViewById(R.id.lay_online_super_market);

        layAllContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openContactDiary();
            }
        });
        layProfessional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openProfessional();
            }
        });
        laySanghArogyam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openSanghArogyam();
            }
        });
        layUsefulContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openUsefullContacts();
            }
        });
        layOnlineJobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openJobs();
            }
        });
        layOnlineSuperMarket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).openSuperMarket();
            }
        });


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh replaces both lists and drops the adapter reference. Until the next
                // success builds a new adapter over the new data list, the attached adapter keeps
                // the old list. Page "0" is sent directly instead of metaObject.page.
                originaldata=new ArrayList<>();
                data=new ArrayList<>();
                allFeedsAdapter=null;
                Global.showProgressDialog(getActivity());
                apiClient.getHomePage("getHomePage.php",String.valueOf(0));
            }
        });
        // The same color is passed three times, so the spinner stays one color.
        swipeContainer.setColorSchemeResources(R.color.colorPrimary,R.color.colorPrimary,R.color.colorPrimary);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvdata = (RecyclerView) view.findViewById(R.id.rvdata);
        rvdata.setLayoutManager(layoutManager);
        rvdata.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // A page of 0 loads nothing more; otherwise a request is sent only while page is
                // below total_pages. Example: page 2 of 5 requests "2", while page 5 of 5 sends
                // nothing.
                if(metaObject.page==0){

                }else{
                    if(metaObject.page<metaObject.total_pages){
                        Global.showProgressDialog(getActivity());
                        apiClient.getHomePage("getHomePage.php",String.valueOf(metaObject.page));
                    }
                }
            }
        });

        // The adapter wraps this exact data list, so later appends by processNewsFeedResponse only
        // need notifyDataSetChanged.
        originaldata=new ArrayList<>();
        data=new ArrayList<>();
        allFeedsAdapter=new AllFeedsSliderAdapter(getActivity(),data,this);
        rvdata.setAdapter(allFeedsAdapter);

        // Dismissed by whichever callback answers the request.
        Global.showProgressDialog(getActivity());
        apiClient.getHomePage("getHomePage.php", String.valueOf(metaObject.page));
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets the dialog calls run on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                if (!isConnected) Global.noInternetConnectionDialog(getActivity());
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, int methodType) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();

                // Responses for any other service only dismiss the dialog.
                if (requestService.equalsIgnoreCase("getHomePage.php")) {
                    try {
                        processNewsFeedResponse(responseString);

                        // The spinner stops here, or in onErrorResponse when the request fails.
                        if(swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }

                        if(status==true) {
                            if (data.size() > 0) {

                                // If the adapter is still present, the same list has grown and is
                                // redrawn. After a refresh the adapter is null, so a new one is
                                // built over the fresh data list.
                                if (allFeedsAdapter != null) {
                                    allFeedsAdapter.notifyDataSetChanged();
                                } else {
                                    allFeedsAdapter = new AllFeedsSliderAdapter(getActivity(), data,HomeFragmentBkp.this);
                                    rvdata.setAdapter(allFeedsAdapter);
                                }
                            }


                        }else if(isAdded()){

                            Global.showAlertDialog(getActivity(),message);
                        }


                        // Open the post passed in the arguments, if any
                        if(id==null || id.equalsIgnoreCase("")) {
                        }else{
                            for(int i=0;i<originaldata.size();i++) {
                                NewsFeedObject item = originaldata.get(i);

                                if(item.post_id.equalsIgnoreCase(id)){
                                    id=null;
                                    Intent intent = new Intent(getActivity(), NewsFeedDetailActivity.class);
                                    intent.putExtra("object", item);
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
        });
    }

    @Override
    public void onErrorResponse(String requestService, final String errorString, int responseCode) {

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // A detached fragment skips the spinner reset and alert; both need the fragment's
                // views and resources.
                if (!isAdded()) return;
                swipeContainer.setRefreshing(false);
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {

        // position indexes data, which gains at most three posts per parsed response.
        NewsFeedObject newsFeedObject = data.get(position);
        Intent intent = new Intent(getActivity(), NewsFeedDetailActivity.class);
        intent.putExtra("object",newsFeedObject);
        startActivity(intent);
        AnimUtils.activityenterAnim(getActivity());

    }

    /**
     * Appends rather than replaces, so each page adds up to three posts to data and all of its
     * posts to originaldata. Example: two pages of 5 items give data 6 posts and originaldata 10.
     * A missing "success" or "message" is caught and printed, leaving status and message
     * unchanged.
     */
    public void processNewsFeedResponse(final String result) {
        try {
            JSONObject main_object = new JSONObject(result);

            status=main_object.getBoolean("success");
            message=main_object.getString("message");

            if(status){

                JSONArray items_array = main_object.getJSONArray("items");
                for (int i = 0; i < items_array.length(); i++){

                    JSONObject items_object = items_array.getJSONObject(i);

                    NewsFeedObject itemmodel = new Gson().fromJson(items_object.toString(),NewsFeedObject.class);

                    // Only the first three items are shown in the slider
                    if(i<3){
                        data.add(itemmodel);
                    }
                    originaldata.add(itemmodel);

                }


                // Only the first "main_person" entry is stored, as JSON text under PREF_USER; an
                // empty array stores nothing.
                if(main_object.has("main_person")) {
                    JSONArray main_person_array = main_object.getJSONArray("main_person");
                    if(main_person_array.length()>0) {
                        JSONObject main_person_object = main_person_array.getJSONObject(0);
                        Global.storePreference("PREF_USER",main_person_object.toString());
                    }

                }


                // Without "meta", metaObject keeps its previous page and total_pages, which
                // onLoadMore keeps using.
                if(main_object.has("meta")) {
                    JSONObject meta_object = main_object.getJSONObject("meta");
                    metaObject = new Gson().fromJson(meta_object.toString(), MetaObject.class);

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


}
