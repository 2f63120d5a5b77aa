package com.belvatia.adapters;

import android.content.Context;

import com.belvatia.models.MumbaiAddressObject;

import java.util.ArrayList;

/**
 * List adapter of Mumbai addresses, filtered by location; a tap opens the keyword search for that location.
 */
public class MumbaiAddressAdapter extends KeywordAdapter<MumbaiAddressObject> {

    public MumbaiAddressAdapter(Context context, ArrayList<MumbaiAddressObject> data) {
        super(context, data);
    }
}
