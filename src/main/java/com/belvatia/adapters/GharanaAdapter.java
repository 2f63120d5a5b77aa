/*
 * Backs a ListView of searchable names, taken from the pole field of each item. Tapping a row
 * opens SearchContactByKeywordActivity with that name as the keyword extra. originalData holds
 * everything the filter searches, and filteredData is what getCount, getItem and clicks use; both
 * start as the same list object. The filter swaps in a new filteredData and notifies the list, so
 * row positions refer to the filtered list.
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

public class GharanaAdapter extends BaseAdapter implements Filterable {

	private ArrayList<GharanaObject> originalData = new ArrayList<GharanaObject>();
	private ArrayList<GharanaObject> filteredData = new ArrayList<GharanaObject>();
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Match count from the last filter pass; 0 before any search.
	 */
	int searchCount=0;
	ItemFilter itemFilter = new ItemFilter();

	public GharanaAdapter(Context context,ArrayList<GharanaObject> data)
	{
		this.context = context;
		this.originalData = data;
		this.filteredData = data;
		layoutInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount()
	{
		return filteredData.size();
	}
	@Override
	public GharanaObject getItem(int position)
	{
		return filteredData.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The id is the position itself, so it changes when a search shifts rows.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final GharanaObject gharanaObject = getItem(position);

		// A fresh row is inflated on each call and convertView is not reused, so each row gets its
		// own view and listener.
		LayoutInflater	layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.custom_list_item, null);

		LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
		lay_main.setTag(position);
		lay_main.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tag holds the position at bind time. It indexes filteredData, so the item
				// used is the one on the tapped row under the current search.
				int pos = ((int) v.getTag());

				GharanaObject object = filteredData.get(pos);

				Intent i = new Intent(context, SearchContactByKeywordActivity.class);
				i.putExtra("keyword", object.pole);
				context.startActivity(i);

				AnimUtils.activityenterAnim(context);
			}
		});


		TextView tvname = (TextView) view.findViewById(R.id.tvname);


		tvname.setText(gharanaObject.pole);


		return view;
	}
	@Override
	public Filter getFilter()
	{
		return itemFilter;
	}
	private class ItemFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{

			// constraint must be non-null, and an empty one matches every item. Matching is a
			// case-insensitive substring test and needs a non-null pole on each item.
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final ArrayList<GharanaObject> list = originalData;

			int count = list.size();
			final ArrayList<GharanaObject> nlist = new ArrayList<>(count);

			GharanaObject item ;

			for (int i = 0; i < count; i++)
			{
				item = list.get(i);
				if (item.pole.toLowerCase().contains(filterString.toLowerCase()))
				{
					nlist.add(item);
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;	}
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// Runs on the UI thread after the background search. searchCount keeps the number of
			// matches.
			filteredData = (ArrayList<GharanaObject>) results.values;
			notifyDataSetChanged();
			searchCount = results.count;
		}
	}
}
