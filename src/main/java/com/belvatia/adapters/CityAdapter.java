/*
 * Backs a filterable list of AddressObject entries: each row shows the entry's location, and a tap
 * reports that entry to the hosting Context, which must implement OnLocationSelectedListener. The
 * full list is kept in originalData and the visible list in filteredData, and both start as the
 * list passed to the constructor. ItemFilter builds a new list of matches from originalData, and
 * publishing it swaps that list into filteredData and refreshes the view. From then on getCount,
 * getItem and row taps all read the latest filter result.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.OnLocationSelectedListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.AddressObject;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter implements Filterable {
	/**
	 * Match count from the last published filter; it stays 0 until a filter has run.
	 */
	int searchCount = 0;
	ItemFilter itemFilter = new ItemFilter();
	private ArrayList<AddressObject> originalData = new ArrayList<AddressObject>();

	private ArrayList<AddressObject> filteredData = new ArrayList<AddressObject>();

	private Context context;

	private LayoutInflater layoutInflater;

	OnLocationSelectedListener onLocationSelectedListener;

	public CityAdapter(Context context, ArrayList<AddressObject> list) {
		this.context = context;
		// The caller's list is held by reference, not copied, so both fields see later changes to
		// it until the first filter result replaces filteredData.
		originalData = list;
		filteredData = list;

		// The cast throws ClassCastException during construction if the Context does not implement
		// OnLocationSelectedListener.
		onLocationSelectedListener = (OnLocationSelectedListener) context;
		layoutInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public AddressObject getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions in the current filtered list, so they change whenever the filter
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		
		final AddressObject newObject = getItem(position);
		
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        convertview = mInflater.inflate(R.layout.custom_list_item, null);

		LinearLayout laymain = (LinearLayout) convertview.findViewById(R.id.lay_main);

		TextView tvname = (TextView) convertview.findViewById(R.id.tvname);

		// The tag carries the position, so the click handler can look the entry up again in
		// filteredData when the tap happens.
		laymain.setTag(position);
		

		laymain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int position = (Integer) v.getTag();
				AddressObject object = filteredData.get(position);
				
				onLocationSelectedListener.onLocationSelected(object);

			}
		});

		tvname.setText(newObject.location);
		return convertview;
	}

	@Override
	public Filter getFilter() {
		return itemFilter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching is a case-insensitive substring test on location, and an empty query keeps
			// every entry; for example, query "Pur" keeps "Jaipur" because "jaipur" contains
			// "pur".
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final List<AddressObject> list = originalData;

			int count = list.size();
			final ArrayList<AddressObject> nlist = new ArrayList<AddressObject>(count);

			AddressObject item;

			for (int i = 0; i < count; i++) {
				item = list.get(i);
				if (item.location.toLowerCase().contains(filterString.toLowerCase())) {
					nlist.add(item);
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			filteredData = (ArrayList<AddressObject>) results.values;
			notifyDataSetChanged();
			searchCount = results.count;			
			
		}
	}

}
