/*
 * Binds news feed posts into a RecyclerView, each row showing the post title and its featured
 * image. Each ViewHolder looks its views up once and is refilled on every bind. A tap passes the
 * row's position to the OnRecyclerItemClickListener given at construction, which decides what
 * happens next. data is the caller's list, not a copy.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.NewsFeedObject;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AllFeedsAdapter extends RecyclerView.Adapter<AllFeedsAdapter.ViewHolder>{
	
	List<NewsFeedObject> data;
	OnRecyclerItemClickListener onRecyclerItemClickListener;
	Context context;
	
	public AllFeedsAdapter(Context context,List<NewsFeedObject> data,OnRecyclerItemClickListener onRecyclerItemClickListener) {
		this.context = context;
		this.data = data;
		this.onRecyclerItemClickListener = onRecyclerItemClickListener;
	}

	/**
	 * Holds the three views found once per row layout, so binding does no lookups.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		LinearLayout lay_main;
		TextView tvdesc;
		ImageView ivimage;
		public ViewHolder(View v) {
			super(v);
			lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
			tvdesc = (TextView) v.findViewById(R.id.tvdesc);
			ivimage = (ImageView) v.findViewById(R.id.ivimage);
		}
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// parent supplies layout params only; with attachToRoot false, RecyclerView adds the view
		// itself.
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_news_feed_item, parent, false);
		ViewHolder vh = new ViewHolder(v);
		return vh;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		
		NewsFeedObject newsFeedObject = data.get(position);
		
		Log.d("title", newsFeedObject.post_name);
		// Joining with "" lets a null URL be logged as the text "null".
		Log.d("path", ""+newsFeedObject.featured_image);
		
		// The tag is rewritten on every bind, so a recycled holder reports the position it was
		// last bound to when tapped.
		holder.lay_main.setTag(position);
		holder.lay_main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int tag = (Integer)view.getTag();
				onRecyclerItemClickListener.onRecyclerItemClick(tag);
			}
		});
		
		holder.tvdesc.setText(newsFeedObject.post_title);
		// Picasso is called only for a non-null, non-empty featured_image. Otherwise the recycled
		// holder's pending load is cancelled and the placeholder shown again.
		if(newsFeedObject.featured_image!=null && !newsFeedObject.featured_image.equalsIgnoreCase("")){
			Picasso.with(context)
			    .load(newsFeedObject.featured_image)
			    .into(holder.ivimage);
		}else{
			Picasso.with(context).cancelRequest(holder.ivimage);
			holder.ivimage.setImageResource(R.drawable.default_placeholder);
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

}
