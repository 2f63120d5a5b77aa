/*
 * Shows a searchable list of GharanaObject pole values. Tapping a row opens
 * SearchContactByKeywordActivity with that pole as the keyword and the hathiloni extra set to
 * true. originalData holds the full list and is never changed; filteredData starts as the same
 * list and is replaced by each filter result, and counts, rows and clicks all read it. Unlike
 * AddressAdapter, every tap goes straight to the search, with no deeper level.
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
import com.belvatia.models.GharanaObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

public class BhinmalAddressAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<GharanaObject> originalData = new ArrayList<GharanaObject>();
	private ArrayList<GharanaObject> filteredData = new ArrayList<GharanaObject>();
	ItemFilter itemFilter = new ItemFilter();
	int searchCount = 0;

	public BhinmalAddressAdapter(Context context, ArrayList<GharanaObject> originalData) {
		this.context = context;
		this.originalData = originalData;
		// Both fields share one list until the first filter result replaces filteredData.
		this.filteredData = originalData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public GharanaObject getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		GharanaObject gharanaObject = getItem(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so the tag and listener below are always set for
		// this position.
		View rowView = inflater.inflate(R.layout.custom_list_item, null);
		LinearLayout lay_main = (LinearLayout)rowView.findViewById(R.id.lay_main);
		// The tag carries the position so the click handler can find this row's entry in
		// filteredData.
		lay_main.setTag(position);
		lay_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tag = (Integer)view.getTag();
				// Looked up when tapped, in filteredData as it is at that moment.
				GharanaObject gharanaObject = filteredData.get(tag);
				Intent intent = new Intent(context,SearchContactByKeywordActivity.class);
				intent.putExtra("hathiloni", true);
				intent.putExtra("keyword", gharanaObject.pole);
				context.startActivity(intent);
				AnimUtils.activityenterAnim(context);
			}
		});
		TextView tvname = (TextView)rowView.findViewById(R.id.tvname);
		tvname.setText(gharanaObject.pole);
		
		return rowView;
	}
	
	@Override
	public Filter getFilter() {
		 return itemFilter;
	}
	
	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequenceKeyword) {
			// Lowercased here and again in the match below; the second call changes nothing.
			String filterString = charSequenceKeyword.toString().toLowerCase();
			FilterResults filterResults = new FilterResults();
			ArrayList<GharanaObject> list = originalData;
			final int count = list.size();
			final ArrayList<GharanaObject> listGharanaObjects = new ArrayList<GharanaObject>(count);
			GharanaObject gharanaObject;
			for (int i = 0; i < count; i++) {
				gharanaObject = list.get(i);
				// Substring match ignoring case, so keyword "ab" keeps "Abc" and "xAB" in list
				// order, and an empty keyword keeps every entry.
				if (gharanaObject.pole.toLowerCase().contains(filterString.toLowerCase())) {
					listGharanaObjects.add(gharanaObject);
				}
			}
			filterResults.values = listGharanaObjects;
			filterResults.count = listGharanaObjects.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequenceKeyword, FilterResults filterResults) {
			// Runs on the UI thread after performFiltering. originalData is untouched, so clearing
			// the keyword brings back the full list.
			filteredData = (ArrayList<GharanaObject>) filterResults.values;
			notifyDataSetChanged();
			// Holds the match count of the latest filter.
			searchCount = filterResults.count;
		}
	}

}
