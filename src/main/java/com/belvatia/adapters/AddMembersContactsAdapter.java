/*
 * Lists member contacts in a ListView, one row per entry showing the full name, the relation and a
 * photo read from a file on the device. The adapter keeps the caller's list itself rather than a
 * copy, so later changes to that list show once the adapter is told the data changed. Tapping a
 * row reads the row's position back from its tag and starts AddSubMemberActivity for that entry.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.AddSubMemberActivity;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.MemberContactsObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AddMembersContactsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private ArrayList<MemberContactsObject> originalData = new ArrayList<MemberContactsObject>();

	public AddMembersContactsAdapter(Context context, ArrayList<MemberContactsObject> originalData) {
		this.context = context;
		this.originalData = originalData;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return originalData.size();
	}

	@Override
	public MemberContactsObject getItem(int position) {
		return originalData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an entry's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		MemberContactsObject memberContactsObject = getItem(position);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so the tag and listener below are always set for
		// this position.
		View rowView = inflater.inflate(R.layout.custom_add_member_item, null);
		LinearLayout lay_main_person = (LinearLayout)rowView.findViewById(R.id.lay_main_person);
		TextView tvname = (TextView)rowView.findViewById(R.id.tvname);
		TextView tvorganization = (TextView)rowView.findViewById(R.id.tvorganization);
		RoundedImageView ivprofilepic = (RoundedImageView)rowView.findViewById(R.id.ivprofilepic);
		
		lay_main_person.setTag(position);
		
		// image is read as a file path, not a URL; Picasso shows the placeholder while loading and
		// again if the file cannot be read.
		File file = new File(memberContactsObject.image);

		Picasso.with(context)
			.load(file)
			.resize(100, 100)
			.centerCrop()
			.placeholder(R.drawable.user_place_holder)
			.error(R.drawable.user_place_holder)
			.into(ivprofilepic);
		
		// Parts are joined with single spaces, so name A, father_name B and surname C give "A B
		// C".
		tvname.setText(memberContactsObject.name + " " + memberContactsObject.father_name+ " "+memberContactsObject.surname);
		tvorganization.setText(memberContactsObject.relation_to_main_person);
		
		lay_main_person.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position comes from the tag set when the row was built.
				int tag = (Integer) view.getTag();
				Intent intent = new Intent(context, AddSubMemberActivity.class);
				intent.putExtra("index", tag);
				// Sends the position and the entry to AddSubMemberActivity.
				intent.putExtra("object", originalData.get(tag));
				context.startActivity(intent);
			}
		});

		return rowView;
	}

}
