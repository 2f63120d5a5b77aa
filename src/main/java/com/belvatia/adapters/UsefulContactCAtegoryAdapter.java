/*
 * Backs a list of useful-contact categories that can be narrowed by a search string, and opens a
 * detail screen for the tapped category. Two lists are kept: originalData is the full set handed
 * in, and filteredData is what the list shows; both start as the same list object. The nested
 * filter scans originalData on each query and swaps in a fresh filteredData, so getCount, getItem
 * and the click handler read the current filtered view.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.R;
import com.belvatia.bhinmalbook.UsefulContactActivity;
import com.belvatia.models.UsefulCategoryObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

public class UsefulContactCAtegoryAdapter extends BaseAdapter implements Filterable {


    /**
     * Match count of the last published filter; it stays 0 until a filter has run.
     */
    int searchCount = 0;
    ItemFilter itemFilter = new ItemFilter();
    private Context context;
    private LayoutInflater layoutInflater;
    private ArrayList<UsefulCategoryObject> originalData = new ArrayList<UsefulCategoryObject>();
    private ArrayList<UsefulCategoryObject> filteredData = new ArrayList<UsefulCategoryObject>();

    public UsefulContactCAtegoryAdapter(Context context, ArrayList<UsefulCategoryObject> data) {
        this.context = context;
        // Both fields point at the caller's list, so changes the caller makes to it show up here
        // until the first filter result replaces filteredData.
        this.originalData = data;
        this.filteredData = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public UsefulCategoryObject getItem(int position) {
        return filteredData.get(position);

    }

    @Override
    public long getItemId(int position) {
        // Position in the filtered list, so an item's id changes as the filter changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        UsefulCategoryObject item = getItem(position);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call
        convertView = inflater.inflate(R.layout.custom_list_item, null);

        LinearLayout lay_main = (LinearLayout) convertView.findViewById(R.id.lay_main);
        // The position is stored on the row and read back at click time, and it indexes
        // filteredData, so it matches the list being shown.
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (int) v.getTag();
                UsefulCategoryObject object = filteredData.get(pos);
                Intent intent = new Intent(context, UsefulContactActivity.class);
                intent.putExtra("object", object);
                context.startActivity(intent);
                AnimUtils.activityenterAnim(context);

            }
        });
        TextView textView = (TextView) convertView.findViewById(R.id.tvname);
        textView.setText(item.name);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The constraint must not be null, since toString is called on it. An empty string
            // matches every name, so clearing the search restores the full list; for example "doc"
            // keeps a name like "Doctors". Every item's name must be non-null here.
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            final ArrayList<UsefulCategoryObject> list = originalData;
            final int count = list.size();
            final ArrayList<UsefulCategoryObject> filteredList = new ArrayList<UsefulCategoryObject>(count);
            UsefulCategoryObject item;
            for (int i = 0; i < count; i++) {
                item = list.get(i);
                if (item.name.toLowerCase().contains(filterString.toLowerCase())) {
                    filteredList.add(item);
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A new list replaces filteredData while originalData is never changed, so later
            // queries still search the full set.
            filteredData = (ArrayList<UsefulCategoryObject>) results.values;
            notifyDataSetChanged();
            searchCount = results.count;
        }
    }
}
