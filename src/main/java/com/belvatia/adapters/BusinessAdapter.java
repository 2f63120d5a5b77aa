package com.belvatia.adapters;

import android.content.Context;

import com.belvatia.models.BusinessObject;

import java.util.ArrayList;

/**
 * List adapter of businesses, filtered by name; a tap opens the keyword search for that business.
 */
public class BusinessAdapter extends KeywordAdapter<BusinessObject> {

    public BusinessAdapter(Context context, ArrayList<BusinessObject> data) {
        super(context, data);
    }
}
