/*
 * Shows the latest jobs and five top job categories on one screen. Loading runs as a fixed chain:
 * onViewCreated shows a progress dialog and requests latestJobs.php. That success handler parses
 * the jobs into data, refreshes the list, then requests getTopjobCategory.php, whose handler fills
 * the category tiles. Every callback is reposted to the main thread and reads the status and
 * message fields that each parse method overwrites. The first five tiles open the jobs of one
 * category, the sixth opens the full category list, and the menu opens add and edit pages in
 * WebBrowserActivity.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.BhinmalJobAdapter;
import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.BhinmalJobCategoryObject;
import com.belvatia.models.BhinmalJobObject;
import com.belvatia.models.MetaObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BhinmalJobsFragment extends Fragment implements OnRecyclerItemClickListener, ApiResponseListener {


    ListView lvdata;
    ImageView iv1,iv2,iv3,iv4,iv5,iv6;
    TextView tv1,tv2,tv3,tv4,tv5,tv6;
    LinearLayout lay1,lay2,lay3,lay4,lay5,lay6;
    ApiClient apiClient;
    /**
     * Overwritten by whichever process method ran last, and read by onSuccessResponse immediately
     * after that call.
     */
    boolean status=false;
    String message="";
    /**
     * Replaced by the meta block of any response that has one, so it holds the meta of whichever
     * such response was parsed last.
     */
    MetaObject metaObject=new MetaObject();
    BhinmalJobAdapter adapter;
    /**
     * Job rows; onViewCreated replaces this with a fresh list before handing it to the adapter,
     * and processBhinmalJobsResponse appends to it.
     */
    ArrayList<BhinmalJobObject> data=new ArrayList<>();
    /**
     * Top categories in server order; index i feeds tile i+1 in fillTopJobCategory and viewJobs.
     */
    ArrayList<BhinmalJobCategoryObject> jobcategoryObjects=new ArrayList<>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_bhinmal_jobs,null);
        // The fragment itself is passed as the ApiResponseListener, so the client's results come
        // back to the callbacks below.
        apiClient=new ApiClient(getActivity(),this);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
        data=new ArrayList<BhinmalJobObject>();
        // The adapter is attached before the request, so the list is shown empty while the jobs
        // load; the progress dialog stays up until a callback dismisses it.
        adapter=new BhinmalJobAdapter(getActivity(),data);
        lvdata.setAdapter(adapter);
        Global.showProgressDialog(getActivity());
        apiClient.getlatestJobs("latestJobs.php");
    }

    /**
     * Binds the six tiles. The first five pass their zero-based index to viewJobs, and the sixth
     * opens BhinmalJobCategoryActivity whether or not categories have loaded.
     */
    public void init(View view) {
        lvdata = (ListView) view.findViewById(R.id.lvdata);
        iv1=(ImageView)view.findViewById(R.id.iv1);
        tv1=(TextView)view.findViewById(R.id.tv1);
        lay1=(LinearLayout)view.findViewById(R.id.lay1);
        iv2=(ImageView)view.findViewById(R.id.iv2);
        tv2=(TextView)view.findViewById(R.id.tv2);
        lay2=(LinearLayout)view.findViewById(R.id.lay2);
        iv3=(ImageView)view.findViewById(R.id.iv3);
        tv3=(TextView)view.findViewById(R.id.tv3);
        lay3=(LinearLayout)view.findViewById(R.id.lay3);
        iv4=(ImageView)view.findViewById(R.id.iv4);
        tv4=(TextView)view.findViewById(R.id.tv4);
        lay4=(LinearLayout)view.findViewById(R.id.lay4);
        iv5=(ImageView)view.findViewById(R.id.iv5);
        tv5=(TextView)view.findViewById(R.id.tv5);
        lay5=(LinearLayout)view.findViewById(R.id.lay5);
        iv6=(ImageView)view.findViewById(R.id.iv6);
        tv6=(TextView)view.findViewById(R.id.tv6);
        lay6=(LinearLayout)view.findViewById(R.id.lay6);
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewJobs(0);
            }
        });
        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewJobs(1);
            }
        });
        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewJobs(2);
            }
        });
        lay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewJobs(3);
            }
        });
        lay5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewJobs(4);
            }
        });
        lay6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(),BhinmalJobCategoryActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {
    }

    @Override
    public void isConnected(final boolean isConnected) {
        // Posting to the main looper lets the dialogs be touched whatever thread the client
        // reports on; the dialog is dismissed first, so an offline result also ends the loading
        // state.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Global.dismissProgressDialog();
                if(!isConnected) {
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }
    public void viewJobs(int position){
        // Guards taps made before categories load or when fewer come back; with two categories
        // loaded, viewJobs(3) checks 2>3 and does nothing.
        if(jobcategoryObjects.size()>position){
            BhinmalJobCategoryObject bhinmalJobCategoryObject=jobcategoryObjects.get(position);
            Intent intent=new Intent(getActivity(),BhinmalJobByCategoryActivity.class);
            intent.putExtra("object",bhinmalJobCategoryObject);
            startActivity(intent);
            AnimUtils.activityenterAnim(getActivity());
        }
    }
    /**
     * Fills tiles one to five from the first five categories, each only if the list is long
     * enough; with three categories, tiles four and five keep their layout content. A filled tile
     * always gets its description text. Its image loads only when job_category_url is non-null and
     * non-empty, through Picasso, resized to 100 by 100 and center-cropped, with the placeholder
     * shown while loading and on error.
     */
    public void fillTopJobCategory(){
        if(jobcategoryObjects.size()>0){
            BhinmalJobCategoryObject one=jobcategoryObjects.get(0);
            tv1.setText(jobcategoryObjects.get(0).job_category_description);//name
            if(one.job_category_url!=null&&!one.job_category_url.equalsIgnoreCase("")){
                Picasso.with(getActivity())
                        .load(one.job_category_url)
                        .resize(100, 100)
                        .centerCrop()
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .into(iv1);
            }
        }
        if(jobcategoryObjects.size()>1){
            BhinmalJobCategoryObject two=jobcategoryObjects.get(1);
            tv2.setText(jobcategoryObjects.get(1).job_category_description);//name
            if(two.job_category_url!=null&&!two.job_category_url.equalsIgnoreCase("")){
                Picasso.with(getActivity())
                        .load(two.job_category_url)
                        .resize(100, 100)
                        .centerCrop()
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .into(iv2);
            }
        }
        if(jobcategoryObjects.size()>2){
            BhinmalJobCategoryObject three=jobcategoryObjects.get(2);
            tv3.setText(jobcategoryObjects.get(2).job_category_description);//name
            if(three.job_category_url!=null&&!three.job_category_url.equalsIgnoreCase("")){
                Picasso.with(getActivity())
                        .load(three.job_category_url)
                        .resize(100, 100)
                        .centerCrop()
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .into(iv3);
            }
        }
        if(jobcategoryObjects.size()>3){
            BhinmalJobCategoryObject four=jobcategoryObjects.get(3);
            tv4.setText(jobcategoryObjects.get(3).job_category_description);//name
            if(four.job_category_url!=null&&!four.job_category_url.equalsIgnoreCase("")){
                Picasso.with(getActivity())
                        .load(four.job_category_url)
                        .resize(100, 100)
                        .centerCrop()
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .into(iv4);
            }
        }
        if(jobcategoryObjects.size()>4){
            BhinmalJobCategoryObject five=jobcategoryObjects.get(4);
            tv5.setText(jobcategoryObjects.get(4).job_category_description);//name
            if(five.job_category_url!=null&&!five.job_category_url.equalsIgnoreCase("")){
                Picasso.with(getActivity())
                        .load(five.job_category_url)
                        .resize(100, 100)
                        .centerCrop()
                        .placeholder(R.drawable.default_placeholder)
                        .error(R.drawable.default_placeholder)
                        .into(iv5);
            }
        }
    }
    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The dialog is dismissed before the isAdded check so it closes even after the
                // fragment has left its activity; the early return then skips work that needs
                // getActivity().
                Global.dismissProgressDialog();
                if(!isAdded()) return;
                // Jobs stage: with a true status and at least one row, the adapter is refreshed,
                // or created if missing; a false status shows the message. Either way the next
                // stage starts, so categories are requested even after a failed jobs parse.
                if(requestService.equalsIgnoreCase("latestJobs.php")) {
                    try {
                        processBhinmalJobsResponse(responseString);
                        if(status) {
                            if (data.size()>0) {
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }else{
                                    adapter = new BhinmalJobAdapter(getActivity(), data);
                                    lvdata.setAdapter(adapter);
                                }
                            }
                        }
                        else {
                            Global.showAlertDialog(getActivity(), message);
                        }
                        // A new progress dialog covers the category request that the chain sends
                        // next.
                        Global.showProgressDialog(getActivity());
                        apiClient.getTopjobCategory("getTopjobCategory.php");
                    } catch (Exception e) {
                    }
                }
                // Category stage, the last in the chain: the tiles fill only on a true status,
                // otherwise the message is shown.
                if(requestService.equalsIgnoreCase("getTopjobCategory.php")) {
                    try {
                        processJobCategoryResponse(responseString);
                        if(status) {
                            fillTopJobCategory();
                        }
                        else {
                            Global.showAlertDialog(getActivity(), message);
                        }

                    } catch (Exception e) {
                    }
                }

            }
        });

    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int statusCode) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Global.dismissProgressDialog();
                // An error on either request ends here with the generic message; after a jobs
                // error the category request is never sent, because only the success path sends
                // it.
                if(!isAdded()) return;
                Global.showAlertDialog(getActivity(), getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    /**
     * Appends each item to data without clearing it first, so rows pile up across calls; Gson maps
     * each JSON item onto BhinmalJobObject.
     */
    public void processBhinmalJobsResponse(String jsondata) {
        try {
            JSONObject rootObject = new JSONObject(jsondata);
            // Parse failures are caught below and set status false and message to the generic
            // error, which the caller then shows.
            status = rootObject.getBoolean("status");
            message = rootObject.getString("message");
            if (status) {

                // A failure partway through the items array keeps the rows already appended before
                // it.
                JSONArray itemsArray = rootObject.getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject b = itemsArray.getJSONObject(i);
                    BhinmalJobObject bhinmalJobObject = new Gson().fromJson(b.toString(), BhinmalJobObject.class);
                    data.add(bhinmalJobObject);
                }

                if (rootObject.has("meta")) {
                    JSONObject metaobject = rootObject.getJSONObject("meta");
                    metaObject = new Gson().fromJson(metaobject.toString(), MetaObject.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }
    public void processJobCategoryResponse(String jsondata) {
        // Reset before parsing, so a failure keeps only the items parsed before it; an error at
        // index 2 leaves two categories, and an unparsable body leaves none. A failure also sets
        // status false and message to the generic error.
        jobcategoryObjects = new ArrayList<BhinmalJobCategoryObject>();
        try {
            JSONObject rootObject = new JSONObject(jsondata);
            // Same envelope as the jobs response: status and message first, then items and an
            // optional meta block, read only when status is true.
            status = rootObject.getBoolean("status");
            message = rootObject.getString("message");
            if (status) {

                JSONArray itemsArray = rootObject.getJSONArray("items");
                for (int i = 0; i < itemsArray.length(); i++) {
                    JSONObject b = itemsArray.getJSONObject(i);
                    BhinmalJobCategoryObject bhinmalJobCategoryObject = new Gson().fromJson(b.toString(), BhinmalJobCategoryObject.class);
                    jobcategoryObjects.add(bhinmalJobCategoryObject);
                }

                if (rootObject.has("meta")) {
                    JSONObject metaobject = rootObject.getJSONObject("meta");
                    metaObject = new Gson().fromJson(metaobject.toString(), MetaObject.class);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            status = false;
            message = getResources().getString(R.string.txt_some_thing_wrong);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_job, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.action_add_job:
                Intent intent=new Intent(getActivity(),WebBrowserActivity.class);
                intent.putExtra("title",getActivity().getResources().getString(R.string.action_add_job));
                intent.putExtra("url",getActivity().getResources().getString(R.string.add_job_url));
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
                return false;
            case R.id.action_edit_job:
                intent=new Intent(getActivity(),WebBrowserActivity.class);
                intent.putExtra("title",getActivity().getResources().getString(R.string.action_edit_job));
                intent.putExtra("url",getActivity().getResources().getString(R.string.edit_job_url));
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
                return false;
        }
        return false;
    }
}
