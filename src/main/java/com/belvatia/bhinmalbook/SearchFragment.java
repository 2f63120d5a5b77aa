/*
 * Search entry screen: a name field and four buttons, each starting a different activity with the
 * enter animation. A name search rejects empty input with an alert and otherwise passes the typed
 * text to SearchContactActivity. The ApiResponseListener callbacks post to the main looper and
 * handle only the progress dialog and alerts, for the apiClient built with this fragment as its
 * listener.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.belvatia.apifunctions.ApiClient;
import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;

public class SearchFragment extends Fragment implements OnRecyclerItemClickListener,ApiResponseListener{
    ApiClient apiClient;
    EditText edsearch;
    Button btnsearch,btnselectgharana,btnselectparampara,btnaddress;
    boolean status = false;
    String message = "";
    View view = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(false);
        view = inflater.inflate(R.layout.fragment_search,null);
        // Built once per view creation, so a recreated view gets a new client.
        apiClient = new ApiClient(getActivity(),SearchFragment.this);
        edsearch = (EditText)view.findViewById(R.id.edsearch);
        btnsearch = (Button)view.findViewById(R.id.btnsearch);
        btnselectgharana = (Button)view.findViewById(R.id.btnselectgharana);
        btnselectparampara = (Button)view.findViewById(R.id.btnselectparampara);
        btnaddress = (Button)view.findViewById(R.id.btnaddress);
        btnsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check is an exact match with the empty string, so text made only of spaces,
                // such as " ", passes and is sent on.
                if(edsearch.getText().toString().equals(""))
                {
                    Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_please_enter_name));
                }else
                {
                    Intent intent = new Intent(getActivity(),SearchContactActivity.class);
                    // The raw text, untrimmed, travels under the "name" key.
                    intent.putExtra("name",edsearch.getText().toString());
                    startActivity(intent);
                    AnimUtils.activityenterAnim(getActivity());
                }
            }
        });
        btnaddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),SelectAddressActivity.class);
                // The parent id is sent as the string "0", not as an int.
                intent.putExtra("parent_id","0");
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });
        btnselectparampara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Unlike the address button, this one and the gharana button pass no extras.
                Intent intent = new Intent(getActivity(),SelectParamparaAddressActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });
        btnselectgharana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),SelectGharanaActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(getActivity());
            }
        });
        return  view;
    }



    @Override
    public void isConnected(final boolean isConnected) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The dialog is dismissed in both cases; the no-internet dialog appears only when
                // the connection check is false.
                if(!isConnected){
                    Global.noInternetConnectionDialog(getActivity());
                }
            }
        });
    }

    @Override
    public void onSuccessResponse(final String requestService, final String responseString, final int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // No per-request handling here; a success only closes the progress dialog,
                // whatever the service name or body.
                Global.dismissProgressDialog();



            }
        });
    }

    @Override
    public void onErrorResponse(final String requestService, final String responseString, final int statusCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Global.dismissProgressDialog();
                // The same generic message is shown for every failure, regardless of service name
                // or status code.
                Global.showAlertDialog(getActivity(),getResources().getString(R.string.txt_some_thing_wrong));
            }
        });
    }

    @Override
    public void onRecyclerItemClick(int position) {
        // Opens the contact screen with no extras, unlike SearchContactFragment, which attaches
        // "contact_object".
        startActivity(new Intent(getActivity(),ViewContactActivity.class));
        AnimUtils.activityenterAnim(getActivity());
    }
}
