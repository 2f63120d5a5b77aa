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
import com.belvatia.models.MumbaiAddressObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

/**
 * List adapter of Mumbai addresses that can be filtered by location. Tapping a row opens the
 * keyword search for that location.
 */
public class MumbaiAddressAdapter extends BaseAdapter implements Filterable {

    private ArrayList<MumbaiAddressObject> originalData = new ArrayList<MumbaiAddressObject>();
    private ArrayList<MumbaiAddressObject> filteredData = new ArrayList<MumbaiAddressObject>();
    private Context context;
    ItemFilter itemFilter = new ItemFilter();

    public MumbaiAddressAdapter(Context context, ArrayList<MumbaiAddressObject> data) {
        this.context = context;
        this.originalData = data;
        this.filteredData = data;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public MumbaiAddressObject getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MumbaiAddressObject object = getItem(position);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_list_item, null);

        LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
        // The tag is the row's position in filteredData, read back on click.
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MumbaiAddressObject object = filteredData.get((int) v.getTag());

                Intent i = new Intent(context, SearchContactByKeywordActivity.class);
                i.putExtra("keyword", object.location);
                context.startActivity(i);
                AnimUtils.activityenterAnim(context);
            }
        });

        TextView tvname = (TextView) view.findViewById(R.id.tvname);
        tvname.setText(object.location);

        return view;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on location, always over the full list.
            String filterString = constraint.toString().toLowerCase();
            ArrayList<MumbaiAddressObject> nlist = new ArrayList<>();
            for (MumbaiAddressObject object : originalData) {
                if (object.location.toLowerCase().contains(filterString)) {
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
            filteredData = (ArrayList<MumbaiAddressObject>) results.values;
            notifyDataSetChanged();
        }
    }
}
