/*
 * Backs a filterable ListView for any item type that implements EditTextSpinner.Listable, showing
 * each item's getLabel() text. originalData keeps the full list and filteredData the rows shown.
 * getCount, getItem and the click handler all read filteredData. A single ItemFilter builds a
 * fresh list from originalData on each query, and publishResults swaps it in and redraws.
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
import com.belvatia.bhinmalbook.SearchContactByKeywordActivity;
import com.belvatia.customui.EditTextSpinner;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

/**
 * List adapter of named items (businesses, Mumbai addresses, parampara poles) that can be filtered
 * by name. Tapping a row opens the keyword search for that name.
 */
public class KeywordAdapter<T extends EditTextSpinner.Listable> extends BaseAdapter implements Filterable {

    /**
     * The full list as passed in. It is never replaced, so each query runs against every item.
     */
    private ArrayList<T> originalData = new ArrayList<>();
    private ArrayList<T> filteredData = new ArrayList<>();
    private Context context;
    ItemFilter itemFilter = new ItemFilter();

    public KeywordAdapter(Context context, ArrayList<T> data) {
        this.context = context;
        this.originalData = data;
        // Both fields start as the caller's list; filteredData gets a list of its own only when a
        // filter publishes.
        this.filteredData = data;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public T getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T object = getItem(position);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_list_item, null);

        LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
        // The tag is the row's position in filteredData, read back on click.
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T object = filteredData.get((int) v.getTag());

                Intent i = new Intent(context, SearchContactByKeywordActivity.class);
                // Only the label goes to the search screen, not the object itself.
                i.putExtra("keyword", object.getLabel());
                context.startActivity(i);
                AnimUtils.activityenterAnim(context);
            }
        });

        TextView tvname = (TextView) view.findViewById(R.id.tvname);
        tvname.setText(object.getLabel());

        return view;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on the name, always over the full list.
            String filterString = constraint.toString().toLowerCase();
            ArrayList<T> nlist = new ArrayList<>();
            for (T object : originalData) {
                // Example: the query "Mum" becomes "mum", which keeps a label such as "Navi
                // Mumbai" and drops "Pune".
                if (object.getLabel().toLowerCase().contains(filterString)) {
                    nlist.add(object);
                }
            }
            FilterResults results = new FilterResults();
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because performFiltering always stores an ArrayList<T> in
            // results.values. This runs on the UI thread.
            filteredData = (ArrayList<T>) results.values;
            notifyDataSetChanged();
        }
    }
}
