/*
 * Lists BhamashaObject entries in a searchable ListView, grouped under a header that shows the
 * person's name. The header appears only where a row's contact_id differs from the row above. Each
 * row shows the credit name, the address and, when there is one, an image, and a tap opens
 * BhamashaDetailActivity with that entry. originalData stays the full list and filteredData holds
 * what is shown. ItemFilter rebuilds filteredData from originalData by user_name, and headers are
 * then worked out again against the filtered neighbours.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.BhamashaDetailActivity;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.BhamashaObject;
import com.belvatia.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BhamashaAdapter extends BaseAdapter implements Filterable {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<BhamashaObject> originalData = new ArrayList<BhamashaObject>();
	private ArrayList<BhamashaObject> filteredData = new ArrayList<BhamashaObject>();
	ItemFilter itemFilter = new ItemFilter();
	int searchCount = 0;

	public BhamashaAdapter(Context context, ArrayList<BhamashaObject> originalData) {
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
	public BhamashaObject getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Read from filteredData, so both this row and the previous row used for the header check
		// come from the current filter result.
		BhamashaObject bhamashaObject = getItem(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.custom_bhamasha_item, null);
		LinearLayout lay_header = (LinearLayout)rowView.findViewById(R.id.lay_header);
		TextView tvpersonname = (TextView)rowView.findViewById(R.id.tvpersonname);
		LinearLayout lay_main = (LinearLayout)rowView.findViewById(R.id.lay_main);
		ImageView ivprofilepic = (ImageView)rowView.findViewById(R.id.ivprofilepic);
		TextView tvtitle = (TextView)rowView.findViewById(R.id.tvtitle);
		TextView tvdesc = (TextView)rowView.findViewById(R.id.tvdesc);
		
		lay_main.setTag(position);
		
		// Row 0 always has a header. Later rows compare contact_id with the previous row, ignoring
		// case, so contact_ids A, A, B show headers on rows 0 and 2 only. Only neighbours are
		// compared, so one contact's entries share a header only when they sit next to each other
		// in filteredData.
		if(position==0){
			lay_header.setVisibility(View.VISIBLE);
		}else{
			BhamashaObject bhamashaObjectPrevious = getItem(position-1);
			if(bhamashaObjectPrevious.contact_id.equalsIgnoreCase(bhamashaObject.contact_id)){
				lay_header.setVisibility(View.GONE);
			}else{
				lay_header.setVisibility(View.VISIBLE);
			}
		}
		
		
		// The header text is set on every row, including rows whose header is hidden.
		tvpersonname.setText(bhamashaObject.user_name);
		tvtitle.setText(bhamashaObject.creditsObject.credit_name);
		tvdesc.setText(bhamashaObject.creditsObject.address);
		
		// Without an image URL nothing is loaded; the row was just inflated, so the image view
		// keeps what the layout gives it.
		if(bhamashaObject.creditsObject.image!=null && !bhamashaObject.creditsObject.image.equalsIgnoreCase("")){
			Picasso.with(context)
			    .load(bhamashaObject.creditsObject.image)
			    .into(ivprofilepic);
		}
		
		lay_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tag = (Integer)view.getTag();
				// Looked up when tapped, by the tagged position, in filteredData as it is at that
				// moment.
				BhamashaObject bhamashaObject = filteredData.get(tag);
				Intent intent = new Intent(context, BhamashaDetailActivity.class);
				intent.putExtra("object", bhamashaObject);
				context.startActivity(intent);
				AnimUtils.activityenterAnim(context);
			}
		});

		return rowView;
	}
	
	@Override
	public Filter getFilter() {
		 return itemFilter;
	}
	
	private class ItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequenceKeyword) {
			String filterString = charSequenceKeyword.toString().toLowerCase();
			FilterResults filterResults = new FilterResults();
			ArrayList<BhamashaObject> list = originalData;
			final int count = list.size();
			final ArrayList<BhamashaObject> listBhamashaObjects = new ArrayList<BhamashaObject>(count);
			BhamashaObject bhamashaObject;
			for (int i = 0; i < count; i++) {
				bhamashaObject = list.get(i);
				// Keeps entries whose user_name contains the keyword, ignoring case, so an empty
				// keyword keeps every entry in its original order.
				if (bhamashaObject.user_name.toLowerCase().contains(filterString.toLowerCase())) {
					listBhamashaObjects.add(bhamashaObject);
				}
			}
			filterResults.values = listBhamashaObjects;
			filterResults.count = listBhamashaObjects.size();
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence charSequenceKeyword, FilterResults filterResults) {
			// Filter runs performFiltering on a worker thread and this method on the UI thread;
			// replacing the list and notifying redraws the rows and recomputes the headers.
			filteredData = (ArrayList<BhamashaObject>) filterResults.values;
			notifyDataSetChanged();
			searchCount = filterResults.count;
		}
	}

}
