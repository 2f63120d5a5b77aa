package com.belvatia.adapters;

import android.content.Context;

import com.belvatia.models.ParamparaObject;

import java.util.ArrayList;

/**
 * List adapter of parampara addresses, filtered by pole; a tap opens the keyword search for that pole.
 */
public class ParamparaAddressAdapter extends KeywordAdapter<ParamparaObject> {

    public ParamparaAddressAdapter(Context context, ArrayList<ParamparaObject> data) {
        super(context, data);
    }
}
