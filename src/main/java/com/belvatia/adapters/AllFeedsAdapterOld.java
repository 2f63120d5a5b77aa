/*
 * Binds news feed posts into a RecyclerView using the same row layout as AllFeedsAdapter, filling
 * a title, a description and a date for each row. Only the three text views are filled.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.NewsFeedObject;

import java.util.List;

public class AllFeedsAdapterOld extends RecyclerView.Adapter<AllFeedsAdapterOld.ViewHolder>{
	
	List<NewsFeedObject> data;
	OnRecyclerItemClickListener onRecyclerItemClickListener;
	Context context;
	
	public AllFeedsAdapterOld(Context context,List<NewsFeedObject> data,OnRecyclerItemClickListener onRecyclerItemClickListener) {
		this.context = context;
		this.data = data;
		this.onRecyclerItemClickListener = onRecyclerItemClickListener;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView tvtitle,tvtimeago;
		TextView tvdesc;
		ImageView ivimage;
		public ViewHolder(View v) {
			super(v);
			// Binding needs the inflated layout to contain tvtitle and tvtimeago as well as
			// tvdesc, since findViewById returns null for an id the layout lacks.
			tvtitle = (TextView) v.findViewById(R.id.tvtitle);
			tvtimeago = (TextView) v.findViewById(R.id.tvtimeago);
			tvdesc = (TextView) v.findViewById(R.id.tvdesc);
			ivimage = (ImageView) v.findViewById(R.id.ivimage);
		}
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_news_feed_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		NewsFeedObject newsFeedObject = data.get(position);
		// The title is whatever NewsFeedObject.toString returns, not a single field.
		holder.tvtitle.setText(newsFeedObject.toString());
		holder.tvdesc.setText(newsFeedObject.post_title);
		// post_date is shown as stored, with no formatting.
		holder.tvtimeago.setText(newsFeedObject.post_date);
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

}
