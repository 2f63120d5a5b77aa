/*
 * Supplies a ViewPager with one page per NewsFeedObject in data. instantiateItem inflates a page,
 * adds it to the container and returns that same view as the page key. isViewFromObject therefore
 * matches by identity, and destroyItem removes that view. Each page captures its own post for its
 * click listener.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.NewsFeedDetailActivity;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.AnimUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pages of the home screen's slider, one post each (title and featured image). A tap opens the
 * post in NewsFeedDetailActivity.
 */
public class PopularProductAdapter extends PagerAdapter {

    Context context;
    ArrayList<NewsFeedObject> data;

    public PopularProductAdapter(Context context, ArrayList<NewsFeedObject> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // The page count follows data.size() on each call, so after changing the list the caller
        // has to call notifyDataSetChanged.
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with attach set to false and added once by container.addView below, so the
        // container's layout params are applied.
        View v = LayoutInflater.from(context).inflate(R.layout.custom_news_feed_slider_item, container, false);
        LinearLayout lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
        TextView tvdesc = (TextView) v.findViewById(R.id.tvdesc);
        ImageView ivimage = (ImageView) v.findViewById(R.id.ivimage);

        // Declared final so the click listener can capture this page's post.
        final NewsFeedObject newsFeedObject = data.get(position);
        tvdesc.setText(newsFeedObject.post_title);
        // A null or empty image URL keeps the layout's placeholder.
        if (newsFeedObject.featured_image != null && !newsFeedObject.featured_image.equalsIgnoreCase("")) {
            // Picasso loads the image off the main thread and shows default_placeholder until it
            // arrives.
            Picasso.with(context)
                    .load(newsFeedObject.featured_image)
                    .placeholder(R.drawable.default_placeholder)
                    .into(ivimage);
        }
        lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewsFeedDetailActivity.class);
                // The whole post is passed as the extra, so NewsFeedObject has to be Serializable
                // or Parcelable.
                intent.putExtra("object", newsFeedObject);
                context.startActivity(intent);
                AnimUtils.activityenterAnim(context);
            }
        });
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
