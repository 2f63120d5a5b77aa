/*
 * Shows a searchable list of location names, where a tap either opens a contact search by that
 * name or opens the location list again one level down. originalData is the full list and is never
 * changed; filteredData starts as the same list and is replaced by each filter result. Counts,
 * rows and clicks all read filteredData. ItemFilter builds a new list from originalData on every
 * call, so each keyword is matched against the full set rather than the previous result.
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
import com.belvatia.bhinmalbook.SelectAddressActivity;
import com.belvatia.models.AddressObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

public class AddressAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<AddressObject> originalData = new ArrayList<AddressObject>();
	/**
	 * Shares the constructor's list until the first filter result replaces it.
	 */
	private ArrayList<AddressObject> filteredData = new ArrayList<AddressObject>();
	ItemFilter itemFilter = new ItemFilter();
	int searchCount = 0;

	public AddressAdapter(Context context, ArrayList<AddressObject> originalData) {
		this.context = context;
		this.originalData = originalData;
		this.filteredData = originalData;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AddressObject addressObject = getItem(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.custom_list_item, null);
		LinearLayout lay_main = (LinearLayout)rowView.findViewById(R.id.lay_main);
		// The tag carries the position so the click handler can find this row's entry in
		// filteredData.
		lay_main.setTag(position);
		lay_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tag = (Integer)view.getTag();
				AddressObject addressObject = filteredData.get(tag);
				// A child_number of "0" ends the drill-down and the location's name becomes the
				// search keyword; any other value, such as "3", reopens SelectAddressActivity with
				// this location_id as parent_id.
				if(addressObject.child_number.equalsIgnoreCase("0")){
					Intent intent = new Intent(context,SearchContactByKeywordActivity.class);
					intent.putExtra("keyword", addressObject.location);
					context.startActivity(intent);
					AnimUtils.activityenterAnim(context);
				}else{
					Intent intent = new Intent(context,SelectAddressActivity.class);
					intent.putExtra("parent_id", addressObject.location_id);
					context.startActivity(intent);
					AnimUtils.activityenterAnim(context);
				}
			}
		});
		TextView tvname = (TextView)rowView.findViewById(R.id.tvname);
		tvname.setText(addressObject.location);
		
		return rowView;
	}
	
	@Override
	public Filter getFilter() {
		 return itemFilter;
	}
	
	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequenceKeyword) {
			// Keyword and location are both lowercased, so matching ignores case, and an empty
			// keyword is contained in every location and keeps the whole list.
			String filterString = charSequenceKeyword.toString().toLowerCase();
			FilterResults filterResults = new FilterResults();
			ArrayList<AddressObject> list = originalData;
			final int count = list.size();
			// Sized to the full list, the largest result a filter can give.
			final ArrayList<AddressObject> listAddressObjects = new ArrayList<AddressObject>(count);
			AddressObject addressObject;
			for (int i = 0; i < count; i++) {
				addressObject = list.get(i);
				// Substring match, so keyword "pur" keeps "Jaipur" and "Purana", in their original
				// order.
				if (addressObject.location.toLowerCase().contains(filterString.toLowerCase())) {
					listAddressObjects.add(addressObject);
				}
			}
			filterResults.values = listAddressObjects;
			filterResults.count = listAddressObjects.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequenceKeyword, FilterResults filterResults) {
			// Filter runs performFiltering on a worker thread and this method on the UI thread;
			// replacing the list and notifying redraws the rows with the matches.
			filteredData = (ArrayList<AddressObject>) filterResults.values;
			notifyDataSetChanged();
			// Records how many entries matched the latest filter.
			searchCount = filterResults.count;
		}
	}

}
