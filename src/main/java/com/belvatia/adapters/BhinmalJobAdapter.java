/*
 * Backs a ListView of jobs and narrows its rows by a title search. originalData keeps the full
 * list and filteredData holds the rows on screen. getCount, getItem and the row click all read
 * filteredData, so every position indexes the current filter result. getFilter hands out one
 * ItemFilter: its performFiltering builds a new list from originalData, and its publishResults
 * swaps that list in and redraws.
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

import com.belvatia.bhinmalbook.BhinmalJobDetailActivity;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.BhinmalJobObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;

/**
 * List adapter of jobs, filterable by title. Tapping a row opens the job's detail screen.
 */
public class BhinmalJobAdapter extends BaseAdapter implements Filterable {

	/**
	 * The full list as passed in. Filtering always scans this list, not the last result, so
	 * widening a query brings rows back.
	 */
	private ArrayList<BhinmalJobObject> originalData = new ArrayList<BhinmalJobObject>();
	private ArrayList<BhinmalJobObject> filteredData = new ArrayList<BhinmalJobObject>();
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Number of matches in the last published filter; it stays 0 until a filter has run.
	 */
	int searchCount = 0;
	/**
	 * One filter instance serves every getFilter call.
	 */
	ItemFilter itemFilter = new ItemFilter();

	public BhinmalJobAdapter(Context context, ArrayList<BhinmalJobObject> data) {
		this.context = context;
		// Both fields share the caller's list until a filter publishes.
		this.originalData = data;
		this.filteredData = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return filteredData.size();
	}

	@Override
	public BhinmalJobObject getItem(int position) {
		return filteredData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in filteredData, so it changes whenever a new filter result is
		// published.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BhinmalJobObject job = getItem(position);

		View view = layoutInflater.inflate(R.layout.custom_job_item, null);

		LinearLayout lay_main = (LinearLayout) view.findViewById(R.id.lay_main);
		TextView tvjobname = (TextView) view.findViewById(R.id.tvjobname);
		TextView tvcategory = (TextView) view.findViewById(R.id.tvcategory);
		TextView tvsalary = (TextView) view.findViewById(R.id.tvsalary);

		tvjobname.setText(job.job_title);
		tvcategory.setText(job.job_category);
		tvsalary.setText(job.job_salary);

		// The tag is the row's position in filteredData, read back on click.
		lay_main.setTag(position);
		lay_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (int) v.getTag();
				BhinmalJobObject object = filteredData.get(pos);
				Intent intent = new Intent(context, BhinmalJobDetailActivity.class);
				// The job object itself goes into the extra, so BhinmalJobObject has to be
				// Serializable or Parcelable for one of the putExtra overloads to accept it.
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
			// Case-insensitive substring match on the title; an empty query keeps every job.
			String filterString = constraint.toString().toLowerCase();
			FilterResults results = new FilterResults();
			// Every query starts again from the full list.
			final ArrayList<BhinmalJobObject> list = originalData;
			int count = list.size();
			// Sized to the full count, which is the most rows that can match.
			final ArrayList<BhinmalJobObject> nlist = new ArrayList<BhinmalJobObject>(count);
			BhinmalJobObject item;
			for (int i = 0; i < count; i++) {
				item = list.get(i);
				// Example: the query "Dev" becomes "dev", which keeps "Android Developer" and
				// drops "Designer".
				if (item.job_title.toLowerCase().contains(filterString)) {
					nlist.add(item);
				}
			}
			results.values = nlist;
			results.count = nlist.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Filter calls performFiltering on a worker thread and publishResults on the UI
			// thread, so the list swap and the redraw happen where the ListView reads.
			filteredData = (ArrayList<BhinmalJobObject>) results.values;
			notifyDataSetChanged();
			searchCount = results.count;
		}
	}
}
