/*
 * Binds ContactsObject entries to RecyclerView rows that show a built full name, business text and
 * one phone number, along with a checkbox for multi-select and a call icon. originaldata holds
 * every contact and filtereddata the ones currently shown; ItemFilter rebuilds filtereddata from
 * originaldata by matching the name fields. Both lists hold the same ContactsObject instances, so
 * a checked state set through a filtered row is also visible in originaldata. A row tap opens
 * ViewContactActivity, a checkbox tap updates isChecked and notifies OnContactCheckedListener, and
 * the call icon opens a number picker that hands the chosen number to the dialer.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.bhinmalbook.OnContactCheckedListener;
import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.bhinmalbook.ViewContactActivity;
import com.belvatia.models.ContactsObject;
import com.belvatia.utils.AnimUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ViewHolder> implements Filterable {

	/**
	 * Size of the last published filter result; 0 until a filter runs.
	 */
	int searchCount = 0;
	ItemFilter itemFilter = new ItemFilter();

	Context context;

	ArrayList<ContactsObject> originaldata;
	ArrayList<ContactsObject> filtereddata;
OnContactCheckedListener onContactCheckedListener;
	OnRecyclerItemClickListener onRecyclerItemClickListener;

	public ContactsAdapter(Context context, ArrayList<ContactsObject> originaldata,
			OnRecyclerItemClickListener onRecyclerItemClickListener, OnContactCheckedListener onContactCheckedListener) {
		this.context = context;
		this.originaldata = originaldata;
		// Both fields start as the same unfiltered list that the caller passed in.
		this.filtereddata = originaldata;
		this.onContactCheckedListener = onContactCheckedListener;
		this.onRecyclerItemClickListener = onRecyclerItemClickListener;

	}

	/**
	 * Clears isChecked only on contacts in the current filtered list, so contacts hidden by the
	 * filter keep their state. The full refresh then redraws every checkbox from the cleared
	 * flags.
	 */
	public void unCheckContacts() {
		for (int i = 0; i < filtereddata.size(); i++) {
			ContactsObject contactsObject = filtereddata.get(i);
			contactsObject.isChecked = false;
			filtereddata.set(i, contactsObject);
		}

		notifyDataSetChanged();
	}

	/**
	 * Collects the checked contacts among those currently shown, in list order; checked contacts
	 * hidden by the current filter are not returned.
	 */
	public ArrayList<ContactsObject> getCheckedContacts() {

		ArrayList<ContactsObject> checkedList = new ArrayList<ContactsObject>();

		for (int i = 0; i < filtereddata.size(); i++) {
			ContactsObject contactsObject = filtereddata.get(i);
			if (contactsObject.isChecked) {
				checkedList.add(contactsObject);
			}
		}

		return checkedList;
	}

	/**
	 * The contact shown at this position of the filtered list, as reported to the listeners.
	 */
	public ContactsObject getItem(int position) {
		return filtereddata.get(position);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		// Inflated with attachToRoot false, so the RecyclerView adds the row itself while layout
		// params still come from parent.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_item, parent, false);

		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		ContactsObject newObject = filtereddata.get(position);

		String name = "";

		// The full name joins name, father_name and surname with single spaces and skips any that
		// are null or empty; for example, name "Ravi", father_name null and surname "Jain" give
		// "Ravi Jain".
		if (newObject.name != null && !newObject.name.equals(""))
			name = newObject.name;

		if (newObject.father_name != null && !newObject.father_name.equals(""))
			name = name + " " + newObject.father_name;

		if (newObject.surname != null && !newObject.surname.equals(""))
			name = name + " " + newObject.surname;

		holder.tvname.setText(name);

		// business must be non-null; a "-" value is shown as blank.
		if (!newObject.business.equalsIgnoreCase("-"))
			holder.tvdesignation.setText(newObject.business);
		else
			holder.tvdesignation.setText("");

		// Shows the first non-empty value in this order: first mobile, then whatsapp, then phone.
		// mobile must be a non-null list; a null whatsapp counts as empty.
		String phoneNumber = "";

		if (newObject.mobile.size()>0) {
			phoneNumber = newObject.mobile.get(0);
		}

		if (phoneNumber.equalsIgnoreCase("")) {
			phoneNumber = newObject.whatsapp;
		}

		if (phoneNumber == null || phoneNumber.equalsIgnoreCase("")) {
			phoneNumber = newObject.phone;
		}

		holder.tvphonenumber.setText(phoneNumber);

		// Views are recycled, so the checkbox is set from the model on every bind instead of
		// keeping the state of the row that used the view before.
		holder.cbselected.setChecked(newObject.isChecked);

		// Each clickable view carries its position as a tag, and its click handler reads that tag
		// and indexes filtereddata when the click happens.
		holder.lay_main.setTag(position);

		holder.lay_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();
				ContactsObject newObject = filtereddata.get(position);

				Intent intent = new Intent(context, ViewContactActivity.class);
				intent.putExtra("contact_object", newObject);
				context.startActivity(intent);
				AnimUtils.activityenterAnim(context);
			}
		});

		holder.cbselected.setTag(position);

		holder.cbselected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();
				ContactsObject contactsObject = filtereddata.get(position);
				// By the time onClick runs, the checkbox has already toggled, so isChecked() gives
				// the new state to store; the refresh then rebinds all rows from the models.
				contactsObject.isChecked = holder.cbselected.isChecked();

				filtereddata.set(position, contactsObject);
				notifyDataSetChanged();
				// The listener gets the position in the filtered list; getItem maps it back to the
				// contact.
				onContactCheckedListener.onContactChecked(position, holder.cbselected.isChecked());
			}
		});

		holder.ibcall.setTag(position);

		holder.ibcall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();
				ContactsObject contactsObject = filtereddata.get(position);

				callNumber(contactsObject);

			}
		});
	}

	@Override
	public Filter getFilter() {

		return itemFilter;
	}

	/**
	 * Looks up the row's views once, when the holder is created, so each bind only sets values.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		LinearLayout lay_main;
		TextView tvname;
		TextView tvphonenumber;
		TextView tvdesignation;
		ImageView ibcall;
		CheckBox cbselected;

		public ViewHolder(View itemView) {
			super(itemView);
			lay_main = (LinearLayout) itemView.findViewById(R.id.lay_main);
			tvname = (TextView) itemView.findViewById(R.id.tvname);
			tvphonenumber = (TextView) itemView.findViewById(R.id.tvphonenumber);
			tvdesignation = (TextView) itemView.findViewById(R.id.tvdesignation);
			ibcall = (ImageView) itemView.findViewById(R.id.ibcall);
			cbselected = (CheckBox) itemView.findViewById(R.id.cbselected);

		}
	}

	@Override
	public int getItemCount() {
		return filtereddata.size();
	}

	private class ItemFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			String filterString = constraint.toString().toLowerCase();

			FilterResults results = new FilterResults();

			final List<ContactsObject> list = originaldata;

			int count = list.size();
			final ArrayList<ContactsObject> nlist = new ArrayList<ContactsObject>(count);

			ContactsObject item;

			for (int i = 0; i < count; i++) {
				item = list.get(i);
				// A contact matches if the query appears in name, father_name or surname, ignoring
				// case. A null field counts as empty, as in onBindViewHolder.
				if ((item.name == null ? "" : item.name).toLowerCase().contains(filterString.toLowerCase())
						|| (item.father_name == null ? "" : item.father_name).toLowerCase().contains(filterString.toLowerCase())
						|| (item.surname == null ? "" : item.surname).toLowerCase().contains(filterString.toLowerCase())) {
					nlist.add(item);
				}
			}

			results.values = nlist;
			results.count = nlist.size();

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs after performFiltering has finished; the result is a new list, so originaldata
			// is left unchanged.
			filtereddata = (ArrayList<ContactsObject>) results.values;
			notifyDataSetChanged();
			searchCount = results.count;

		}
	}

	/**
	 * Offers every mobile entry, then phone, then whatsapp, leaving out phone or whatsapp when it
	 * is null, empty or "-"; mobile entries are added unchanged. For example, two mobiles, phone
	 * "-" and a set whatsapp give three rows: the two mobiles, then whatsapp. This order differs
	 * from the fallback order used for the single number shown in the row.
	 */
	public void callNumber(ContactsObject contactsObject) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Select contact");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1);

		for (int i = 0; i < contactsObject.mobile.size(); i++) {
			arrayAdapter.add(contactsObject.mobile.get(i));
		}

		if (contactsObject.phone != null && !contactsObject.phone.equalsIgnoreCase("")
				&& !contactsObject.phone.equalsIgnoreCase("-")) {
			arrayAdapter.add(contactsObject.phone);
		}
		
		if (contactsObject.whatsapp != null && !contactsObject.whatsapp.equalsIgnoreCase("")
				&& !contactsObject.whatsapp.equalsIgnoreCase("-")) {
			arrayAdapter.add(contactsObject.whatsapp);
		}

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String number = arrayAdapter.getItem(which);
				// ACTION_DIAL opens the dialer with the number filled in; it does not place the
				// call.
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + number));
				context.startActivity(intent);
			}
		});

		// When there are no numbers at all, the dialog is not shown and a toast reports this
		// instead.
		if (arrayAdapter.getCount() > 0)
			builder.show();
		else {
			Toast.makeText(context, context.getResources().getString(R.string.txt_number_not_found), Toast.LENGTH_LONG)
					.show();
		}

	}
}
