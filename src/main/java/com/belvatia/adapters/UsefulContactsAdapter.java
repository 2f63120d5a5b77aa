/*
 * Shows useful contacts in a RecyclerView with a search filter, a row tap callback and a call
 * button per row. As in the category adapter, originaldata holds every contact and filtereddata
 * the ones shown; both begin as the caller's list, and the filter replaces filtereddata with a new
 * list of the same objects. Binding, click lookups, the checked-flag helpers and getItemCount all
 * work on filtereddata, so positions passed out are positions in the filtered view. The call
 * button builds a chooser of the contact's mobile numbers followed by its landline numbers and
 * hands the chosen one to the dialer.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.bhinmalbook.OnContactCheckedListener;
import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.UsefulContactsObject;

import java.util.ArrayList;

public class UsefulContactsAdapter extends RecyclerView.Adapter<UsefulContactsAdapter.ViewHolder> implements Filterable {
    int searchCount = 0;
    ArrayList<UsefulContactsObject> originaldata;
    ArrayList<UsefulContactsObject> filtereddata;
    ItemFilter itemFilter = new ItemFilter();
    Context context;
    OnContactCheckedListener onContactCheckedListener;
    OnRecyclerItemClickListener onRecyclerItemClickListener;

    public UsefulContactsAdapter(Context context, ArrayList<UsefulContactsObject> data, OnRecyclerItemClickListener onRecyclerItemClickListener, OnContactCheckedListener onContactCheckedListener) {
        this.context = context;
        this.originaldata = data;
        this.filtereddata = data;
        this.onContactCheckedListener = onContactCheckedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Clears the checked flag only on contacts currently shown; because the filtered list holds
     * the same objects as originaldata, the cleared flags are seen there too, while contacts
     * hidden by the filter keep their flags.
     */
    public void unCheckContacts() {
        for (int i = 0; i < filtereddata.size(); i++) {
            UsefulContactsObject object = filtereddata.get(i);
            object.isChecked = false;
            // Writes back the same object, so the list itself is unchanged; the flag edit above is
            // what takes effect.
            filtereddata.set(i, object);
        }
        notifyDataSetChanged();
    }

    /**
     * Collects checked contacts in display order from the filtered list only, so a checked contact
     * hidden by the current search is left out; with nothing checked the result is an empty list.
     */
    public ArrayList<UsefulContactsObject> getCheckedContacts() {
        ArrayList<UsefulContactsObject> checkedlist = new ArrayList<UsefulContactsObject>();
        for (int i = 0; i < filtereddata.size(); i++) {
            UsefulContactsObject object = filtereddata.get(i);
            if (object.isChecked) {
                checkedlist.add(object);
            }
        }
        return checkedlist;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_useful_contact_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UsefulContactsObject object = filtereddata.get(position);

        // Null and empty names both show as blank text.
        String name = "";
        if (object.name != null && !object.name.equals("")) {
            name = object.name;
        }
        holder.tvname.setText(name);


        // Both number lists must be non-null. Each number is followed by " ," and the last
        // character is then cut, so mobiles 98 and 97 plus phone 22 give "98 ,97 ,22 ," and then
        // "98 ,97 ,22 "; with no numbers the text stays empty.
        String phonenumber = "";

        if (object.mobile.size() > 0) {
            for(int i = 0; i < object.mobile.size(); i++)
            {
                phonenumber = phonenumber + object.mobile.get(i) + " ,";
            }
        }

        if (object.phone.size() > 0) {
            for(int i = 0; i < object.phone.size(); i++)
            {
                phonenumber = phonenumber + object.phone.get(i) + " ,";
            }
        }

        if(!phonenumber.equals(""))
        {
            phonenumber = phonenumber.substring(0, phonenumber.length()-1);
        }

        holder.tvphonenumber.setText(phonenumber);


        // The bound position is kept in the view's tag and read when tapped, so the listener gets
        // the index in filtereddata, not in originaldata.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                onRecyclerItemClickListener.onRecyclerItemClick(position);
            }
        });


        holder.ibcall.setTag(position);
        holder.ibcall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                // Looks the contact up again in filtereddata at tap time rather than reusing the
                // bound object.
                UsefulContactsObject object = filtereddata.get(position);
                callNumber(object);
            }
        });
    }

    /**
     * Offers the contact's numbers in a single-choice dialog, mobiles first and then landlines,
     * each in list order; picking one opens the dialer with that number filled in via ACTION_DIAL,
     * which does not place the call itself.
     */
    public void callNumber(UsefulContactsObject object)
    {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setTitle("Select contact");
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);

        int i = 0;
        for(i = 0; i<object.mobile.size(); i++)
        {
            arrayAdapter.add(object.mobile.get(i));
        }

        for (i = 0; i<object.phone.size(); i++)
        {
            arrayAdapter.add(object.phone.get(i));
        }


        builderSingle.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String number = arrayAdapter.getItem(which);
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + number));
                        context.startActivity(callIntent);
                    }
                });

        // With no numbers at all the dialog is not shown, and a long toast with the not-found
        // message appears instead.
        if (arrayAdapter.getCount() > 0) {
            builderSingle.show();
        } else {
            Toast.makeText(this.context, context.getResources().getString(R.string.txt_number_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount() {
        return filtereddata.size();
    }


    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets text and
     * listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        TextView tvname;
        TextView tvphonenumber;
        TextView tvdesignation;
        ImageView ibcall;

        public ViewHolder(View itemView) {
            super(itemView);
            lay_main = (LinearLayout) itemView.findViewById(R.id.lay_main);
            tvname = (TextView) itemView.findViewById(R.id.tvname);
            tvphonenumber = (TextView) itemView.findViewById(R.id.tvphonenumber);
            tvdesignation = (TextView) itemView.findViewById(R.id.tvdesignation);
            ibcall = (ImageView) itemView.findViewById(R.id.ibcall);
        }
    }


    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Same rule as the category filter: case-insensitive substring on name, and an empty
            // constraint keeps everything. A null name counts as empty, as in onBindViewHolder.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<UsefulContactsObject> list = originaldata;
            final int count = list.size();
            final ArrayList<UsefulContactsObject> filteredList = new ArrayList<UsefulContactsObject>(count);
            UsefulContactsObject item;
            for (int i = 0; i < count; i++) {
                item = list.get(i);
                if ((item.name == null ? "" : item.name).toLowerCase().contains(filterString.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the new match list and redraws every row; searchCount
            // records the number of matches.
            filtereddata = (ArrayList<UsefulContactsObject>) results.values;
            notifyDataSetChanged();
            searchCount = results.count;
        }
    }
}
