/*
 * Shows a home screen whose tiles and "all" link each hand control to the hosting HomeActivity,
 * and whose view pager shows posts fetched from the server. onViewCreated wires the views, reads
 * an optional "id" argument and sends one getHomePage request. The ApiClient answers through
 * isConnected, onSuccessResponse or onErrorResponse, and each of these posts its work to the main
 * thread. On success, processNewsFeedResponse fills the shared status, message, data, originaldata
 * and metaObject fields. The first three posts are then bound to the pager, and if the requested
 * post id is among the parsed posts, that post is opened once.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvatia.adapters.PopularProductAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.customui.CTextView;
import com.belvatia.customui.CirclePageIndicator;
import com.belvatia.models.MetaObject;
import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener{


    private LinearLayout layAllContact;
    private LinearLayout layProfessional;
    private LinearLayout laySanghArogyam;
    private LinearLayout layUsefulContact;
    private LinearLayout layOnlineJobs;
    private LinearLayout layOnlineSuperMarket;

    ApiClient apiClient;
    /**
     * Success flag and server message of the most recently parsed response; onSuccessResponse
     * reads them right after processNewsFeedResponse sets them.
     */
    boolean status=false;
    String message="";
    /**
     * originaldata keeps every parsed post and is searched for the requested id, while data keeps
     * at most the first three posts of each response and backs the pager.
     */
    ArrayList<NewsFeedObject> originaldata=new ArrayList<>();
    ArrayList<NewsFeedObject> data=new ArrayList<>();

    /**
     * Starts as a default MetaObject, so the first request sends its initial page value; it is
     * replaced whenever a response carries a "meta" object.
     */
    MetaObject metaObject = new MetaObject();

    View view=null;
    ViewPager vpPopularproducts;
    CirclePageIndicator mIndicator;

    /**
     * Post to open once loading finishes; "" or null means none, and it is set to null after
     * opening so later responses do not open it again.
     */
    String id="";

    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout attributes are not resolved against
        // the container.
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
        Bundle bundle  = getArguments();
        // The argument is optional; without it id stays "" and no post is opened after loading.
        if(bundle!=null && bundle.containsKey("id")) {
            id = (String) bundle.get("id");
        }
        // The fragment is its own listener, so request results come back through the three
        // ApiClient callbacks below.
        apiClient = new ApiClient(getActivity(), this);

        // Every click handler casts getActivity() to HomeActivity, so these clicks throw
        // ClassCastException under any other host activity.
        CTextView tvall = (CTextView)view.findViewById(R.id.tvall);
        tvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity)getActivity()).openAllFeeds();
            }
        });

        vpPopularproducts=(ViewPager)view.findViewById(R.id.vpPopularproducts);

        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);

        // With clipping off and 48 pixels of side padding, the neighbouring pages show at the
        // edges, separated by a 24 pixel margin.
        vpPopularproducts.setClipToPadding(false);
//Set padding for pages before and after
        vpPopularproducts.setPadding( 48, 0, 48, 0);
//Sets the margin between pages
        vpPopularproducts.setPageMargin(24);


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

        // Both lists are recreated before the request, so a recreated view starts empty instead of
        // appending to earlier results.
        originaldata=new ArrayList<>();
        data=new ArrayList<>();
        // This dialog is dismissed by whichever callback answers the request.
        Global.showProgressDialog(getActivity());
        apiClient.getHomePage("getHomePage.php", String.valueOf(metaObject.page));
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper runs the dialog calls on the UI thread, whatever thread the
        // ApiClient calls back on.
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

                        // On failure the server message is shown only while the fragment is
                        // attached, since getActivity() is null once it is detached.
                        if(status==true) {
                            // An empty post list leaves the pager without an adapter; otherwise
                            // each success builds a new adapter over data.
                            if (data.size() > 0) {

                                PopularProductAdapter vpadapter = new PopularProductAdapter(getActivity(), data);
                                vpPopularproducts.setAdapter(vpadapter);
                                mIndicator.setViewPager(vpPopularproducts);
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
                // The dialog is dismissed even when detached; the alert needs an attached fragment
                // for getActivity() and getResources().
                if (!isAdded()) return;
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {

        // position indexes data, which holds at most three posts per parsed response.
        NewsFeedObject newsFeedObject = data.get(position);
        Intent intent = new Intent(getActivity(), NewsFeedDetailActivity.class);
        intent.putExtra("object", newsFeedObject);
        startActivity(intent);
        AnimUtils.activityenterAnim(getActivity());

    }

    /**
     * Appends to the existing lists instead of replacing them, parsing each item separately with
     * Gson. Example: a response with 5 items adds indexes 0 to 2 to data and all 5 to
     * originaldata. If "success" or "message" is missing, the JSONException is caught and printed,
     * and status and message keep their earlier values.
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


                // Only the first "main_person" entry is stored, as a JSON string under PREF_USER;
                // an empty array stores nothing.
                if(main_object.has("main_person")) {
                    JSONArray main_person_array = main_object.getJSONArray("main_person");
                    if(main_person_array.length()>0) {
                        JSONObject main_person_object = main_person_array.getJSONObject(0);
                        Global.storePreference("PREF_USER",main_person_object.toString());
                    }

                }


                // Without "meta", metaObject keeps its previous paging values.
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
