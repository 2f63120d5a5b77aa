/*
 * Backs a ListView of job categories and narrows its rows by a search on each category's
 * description. originalData keeps every category and filteredData the rows shown. getCount,
 * getItem and the click handler read filteredData, so row positions index the current filter
 * result. A single ItemFilter rebuilds the list from originalData, then swaps it in and redraws
 * through publishResults.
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

import com.belvatia.bhinmalbook.BhinmalJobByCategoryActivity;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.BhinmalJobCategoryObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

/**
 * List adapter of job categories, filterable by name. Tapping a row opens the jobs of that
 * category.
 */
public class BhinmalJobCategoryAdapter extends BaseAdapter implements Filterable {

	private ArrayList<BhinmalJobCategoryObject> originalData = new ArrayList<BhinmalJobCategoryObject>();
	private ArrayList<BhinmalJobCategoryObject> filteredData = new ArrayList<BhinmalJobCategoryObject>();
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Number of matches in the last published filter; it is 0 before any filter runs.
	 */
	int searchCount = 0;
	ItemFilter itemFilter = new ItemFilter();

	public BhinmalJobCategoryAdapter(Context context, ArrayList<BhinmalJobCategoryObject> data) {
		this.context = context;
		// Both fields start as the caller's list. A published filter replaces only filteredData,
		// so originalData stays the full set.
		this.originalData = data;
		this.filteredData = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public BhinmalJobCategoryObject getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in filteredData, so it shifts whenever the filter changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BhinmalJobCategoryObject category = getItem(position);

		View view = layoutInflater.inflate(R.layout.custom_list_item, null);

		LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
		TextView tvname = (TextView) view.findViewById(R.id.tvname);
		// The description is the category's shown name, as on the jobs screen's tiles.
		tvname.setText(category.job_category_description);

		// The tag holds the row's position in filteredData, and the click reads it back, so the
		// listener needs no captured index.
		lay_main.setTag(position);
		lay_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				BhinmalJobCategoryObject object = filteredData.get(pos);
				Intent intent = new Intent(context, BhinmalJobByCategoryActivity.class);
				// The category object itself travels in the extra, so BhinmalJobCategoryObject has
				// to be Serializable or Parcelable.
				intent.putExtra("object", object);
				context.startActivity(intent);
				AnimUtils.activityenterAnim(context);
			}
		});
		return view;
	}

	@Override
	public Filter getFilter() {
		return itemFilter;
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Case-insensitive substring match on the name; an empty query keeps every category.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			// Each query scans the full list, never the previous result.
			final ArrayList<BhinmalJobCategoryObject> list = originalData;
			int count = list.size();
			final ArrayList<BhinmalJobCategoryObject> nlist = new ArrayList<BhinmalJobCategoryObject>(count);
			BhinmalJobCategoryObject item;
			for (int i = 0; i < count; i++) {
				item = list.get(i);
				// Example: the query "IT" becomes "it", which matches "IT Services" and also
				// "Hospitality", because the match is by substring.
				if (item.job_category_description.toLowerCase().contains(filterString)) {
					nlist.add(item);
				}
			}
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// results.values is typed Object. The cast holds because performFiltering always
			// stores an ArrayList of categories there. The swap runs on the UI thread.
			filteredData = (ArrayList<BhinmalJobCategoryObject>) results.values;
			notifyDataSetChanged();
			searchCount = results.count;
		}
	}
}
