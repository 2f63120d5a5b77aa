/*
 * Backs a filterable list of CommiteeObject entries: each row shows committee_name, and a tap
 * opens SearchCommiteeContactActivity with that entry under the "object" extra. The full list
 * lives in originalData and the shown list in filteredData, and both begin as the constructor's
 * list. ItemFilter computes matches from originalData, and publishResults swaps them into
 * filteredData. Counts, rows and taps therefore always follow the latest filter result.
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
import com.belvatia.bhinmalbook.SearchCommiteeContactActivity;
import com.belvatia.models.CommiteeObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class CommiteeAdapter extends BaseAdapter implements Filterable {
	/**
	 * Match count of the most recent published filter, 0 until one runs.
	 */
	int searchCount = 0;
	ItemFilter itemFilter = new ItemFilter();
	private ArrayList<CommiteeObject> originalData = new ArrayList<>();

	private ArrayList<CommiteeObject> filteredData = new ArrayList<>();

	private Context context;

	private LayoutInflater layoutInflater;

	public CommiteeAdapter(Context context, ArrayList<CommiteeObject> list) {
		this.context = context;
		originalData = list;
		filteredData = list;

		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public CommiteeObject getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		
		final CommiteeObject newObject = getItem(position);
		
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A fresh row is inflated on every call instead of reusing convertview, so nothing from a
        // previous row carries over.
        convertview = mInflater.inflate(R.layout.custom_list_item, null);

		LinearLayout laymain = (LinearLayout) convertview.findViewById(R.id.lay_main);

		TextView tvname = (TextView) convertview.findViewById(R.id.tvname);

		laymain.setTag(position);
		

		laymain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The position comes from the tag and is looked up in filteredData at tap time, so
				// the object sent is the one shown in the list at that moment.
				int position = (Integer) v.getTag();
				CommiteeObject object = filteredData.get(position);
				
				Intent intent=new Intent(context,SearchCommiteeContactActivity.class);
				intent.putExtra("object",object);
				context.startActivity(intent);
				// The animation helper is called right after startActivity, with the same Context.
				AnimUtils.activityenterAnim(context);

			}
		});

		tvname.setText(newObject.committee_name);
		return convertview;
	}

	@Override
	public Filter getFilter() {
		return itemFilter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matches are case-insensitive substrings of committee_name, and an empty query keeps
			// every committee; for example, "Seva" keeps "Yuva Seva Samiti" because its lowercased
			// form contains "seva".
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final List<CommiteeObject> list = originalData;

			int count = list.size();
			final ArrayList<CommiteeObject> nlist = new ArrayList<>(count);

			CommiteeObject item;

			for (int i = 0; i < count; i++) {
				item = list.get(i);
				if (item.committee_name.toLowerCase().contains(filterString.toLowerCase())) {
					nlist.add(item);
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Receives the results of performFiltering; filteredData is replaced before
			// notifyDataSetChanged so the refresh reads the new list.
			filteredData = (ArrayList<CommiteeObject>) results.values;
			notifyDataSetChanged();
			searchCount = results.count;			
			
		}
	}

}
