/*
 * Lists MemberContactsObject entries as rows showing a profile picture, the full name and
 * relation_to_main_person. There is no filtering, so row positions index originalData directly.
 * Tapping a row opens EditSubMemberActivity with the position under "index" and the entry under
 * "object".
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

import com.belvatia.bhinmalbook.EditSubMemberActivity;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.MemberContactsObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EditMembersContactsAdapter extends BaseAdapter {

	private ArrayList<MemberContactsObject> originalData = new ArrayList<MemberContactsObject>();

	private Context context;
	private LayoutInflater layoutInflater;

	public EditMembersContactsAdapter(Context context, ArrayList<MemberContactsObject> list) {
		this.context = context;
		// Held by reference, so changes to the caller's list appear on the next refresh.
		originalData = list;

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
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		MemberContactsObject newObject = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A new row is inflated on each call, so a member without an image shows the layout's own
		// image rather than one left over from a recycled row.
		convertview = mInflater.inflate(R.layout.custom_add_member_item, null);

		LinearLayout laymain = (LinearLayout) convertview.findViewById(R.id.lay_main_person);
		TextView tvname = (TextView) convertview.findViewById(R.id.tvname);
		TextView tvOrganization = (TextView) convertview.findViewById(R.id.tvorganization);
		RoundedImageView ivProfilePic = (RoundedImageView) convertview.findViewById(R.id.ivprofilepic);

		laymain.setTag(position);

		// Only a non-empty image path is loaded: Picasso scales and center-crops it to 100 by 100,
		// showing user_place_holder while it loads and if the load fails.
		if (newObject.contact_image != null && !newObject.contact_image.equalsIgnoreCase("")) {
			Picasso.with(context).load(newObject.contact_image).resize(100, 100).centerCrop()
					.placeholder(R.drawable.user_place_holder).error(R.drawable.user_place_holder).into(ivProfilePic);
		}

		// The three name parts are joined with spaces as they are, without skipping empty ones.
		tvname.setText(newObject.name + " " + newObject.father_name + " " + newObject.surname);

		tvOrganization.setText(newObject.relation_to_main_person);

		laymain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				Intent intent = new Intent(context, EditSubMemberActivity.class);
				// Position and entry are both read from originalData at tap time, so "index"
				// refers to a position in this same list.
				intent.putExtra("index", position);
				intent.putExtra("object", originalData.get(position));
				context.startActivity(intent);
			}
		});

		return convertview;
	}

}
