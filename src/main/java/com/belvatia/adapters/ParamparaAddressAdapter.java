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
import com.belvatia.models.ParamparaObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

/**
 * List adapter of parampara addresses that can be filtered by pole. Tapping a row opens the
 * keyword search for that pole.
 */
public class ParamparaAddressAdapter extends BaseAdapter implements Filterable {

    private ArrayList<ParamparaObject> originalData = new ArrayList<ParamparaObject>();
    private ArrayList<ParamparaObject> filteredData = new ArrayList<ParamparaObject>();
    private Context context;
    ItemFilter itemFilter = new ItemFilter();

    public ParamparaAddressAdapter(Context context, ArrayList<ParamparaObject> data) {
        this.context = context;
        this.originalData = data;
        this.filteredData = data;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public ParamparaObject getItem(int position) {
        return filteredData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParamparaObject object = getItem(position);

        View view = LayoutInflater.from(context).inflate(R.layout.custom_list_item, null);

        LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
        // The tag is the row's position in filteredData, read back on click.
        lay_main.setTag(position);
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParamparaObject object = filteredData.get((int) v.getTag());

                Intent i = new Intent(context, SearchContactByKeywordActivity.class);
                i.putExtra("keyword", object.pole);
                context.startActivity(i);
                AnimUtils.activityenterAnim(context);
            }
        });

        TextView tvname = (TextView) view.findViewById(R.id.tvname);
        tvname.setText(object.pole);

        return view;
    }

    @Override
    public Filter getFilter() {
        return itemFilter;
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Case-insensitive substring match on pole, always over the full list.
            String filterString = constraint.toString().toLowerCase();
            ArrayList<ParamparaObject> nlist = new ArrayList<>();
            for (ParamparaObject object : originalData) {
                if (object.pole.toLowerCase().contains(filterString)) {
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
            filteredData = (ArrayList<ParamparaObject>) results.values;
            notifyDataSetChanged();
        }
    }
}
