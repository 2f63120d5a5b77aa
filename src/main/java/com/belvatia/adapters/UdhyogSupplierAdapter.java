/*
 * Backs a plain ListView of SupplierObject rows, each showing the producer name and phone number.
 * getCount and getItem read the caller's list directly, with no filtering or copying, so changes
 * to that list show after notifyDataSetChanged.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvatia.bhinmalbook.R;
import com.belvatia.models.SupplierObject;

import java.util.ArrayList;

/**
 * List adapter of the suppliers of a product: who makes it and their number.
 */
public class UdhyogSupplierAdapter extends BaseAdapter {

	private ArrayList<SupplierObject> data = new ArrayList<SupplierObject>();
	private Context context;
	private LayoutInflater layoutInflater;

	public UdhyogSupplierAdapter(Context context, ArrayList<SupplierObject> data) {
		this.context = context;
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public SupplierObject getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they hold only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupplierObject supplier = getItem(position);

		// A new row view is inflated for every call; convertView is not reused.
		View view = layoutInflater.inflate(R.layout.custom_supplier_item, null);

		TextView tvname = (TextView) view.findViewById(R.id.tvname);
		TextView tvphonenumber = (TextView) view.findViewById(R.id.tvphonenumber);

		tvname.setText(supplier.itemproducer);
		tvphonenumber.setText(supplier.phone);
		return view;
	}
}
