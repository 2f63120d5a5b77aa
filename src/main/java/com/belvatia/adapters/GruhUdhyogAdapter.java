/*
 * Shows shop items in a RecyclerView as a name with a thumbnail, and opens
 * GruhUdhyogDetailActivity for the tapped item, passing the whole object under the key "object".
 * The list is used as given, with no filtering: getItemCount, binding and clicks all index the
 * same data list. The constructor also reads the stored user from preferences into userObject.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.GruhUdhyogDetailActivity;
import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.GruhUdhyogObject;
import com.belvatia.models.UserObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GruhUdhyogAdapter extends RecyclerView.Adapter<GruhUdhyogAdapter.ViewHolder>
{

    /**
     * Stays null when nothing is stored under PREF_USER.
     */
    UserObject userObject = null;


    Context context;

    OnRecyclerItemClickListener onRecyclerItemClickListener;

    /**
     * Held by reference, so changes the caller makes appear once the adapter is notified.
     */
    List<GruhUdhyogObject> data;

    public GruhUdhyogAdapter(Context context, List<GruhUdhyogObject> data,OnRecyclerItemClickListener onRecyclerItemClickListener)
    {
        this.context = context;
        this.data = data;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;

        // PREF_USER holds the user as JSON. The empty default means nothing is stored, and parsing
        // is then skipped.
        String strUser = Global.getPreference("PREF_USER","");

        if(!strUser.equals(""))
        {
            Gson gson = new Gson();
            // Gson maps the JSON fields onto UserObject. Malformed JSON makes fromJson throw,
            // which fails construction.
            userObject = gson.fromJson(strUser, UserObject.class);
        }

    }

    /**
     * Inflating against the parent with attachToRoot false applies the RecyclerView's layout
     * params without adding the view to it; the RecyclerView attaches it later.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_gruh_udhyog_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Get the data model based on position
        final GruhUdhyogObject item = data.get(position);
        // Set item views based on your views and data model

        holder.tvname.setText(item.shop_item_name);

        // Only a non-null, non-empty URL is loaded. Picasso scales the image to 100x100 with a
        // center crop and shows the default placeholder while loading and on error. Without a URL
        // the recycled holder's pending load is cancelled and the placeholder shown.
        if(item.shop_item_url!=null && !item.shop_item_url.equalsIgnoreCase(""))
        {
            Picasso.with(context).load(item.shop_item_url).resize(100, 100).centerCrop()
                    .placeholder(R.drawable.default_placeholder)
                    .error(R.drawable.default_placeholder)
                    .into(holder.ivprofilepic);
        }
        else
        {
            Picasso.with(context).cancelRequest(holder.ivprofilepic);
            holder.ivprofilepic.setImageResource(R.drawable.default_placeholder);
        }

        // The click handler reads this tag to find the item bound to the row when it was last
        // bound.
        holder.lay_main.setTag(position);

        holder.lay_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = ((int) v.getTag());
                GruhUdhyogObject object = data.get(pos);

                Intent intent = new Intent(context, GruhUdhyogDetailActivity.class);
                // GruhUdhyogObject must be Parcelable or Serializable for this putExtra overload
                // to compile. The detail screen receives it under the key object.
                intent.putExtra("object", object);
                context.startActivity(intent);

                AnimUtils.activityenterAnim(context);

            }
        });

    }

    @Override
    public int getItemCount()
    {
        // The row count is the size of data at the moment of the call.
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvname;

        ImageView ivprofilepic;

        LinearLayout lay_main;

        public ViewHolder(View itemView)
        {
            super(itemView);

            lay_main = (LinearLayout) itemView.findViewById(R.id.lay_main);
            ivprofilepic = (ImageView) itemView.findViewById(R.id.ivprofilepic);
            this.tvname = (TextView) itemView.findViewById(R.id.tvname);

        }
    }

}
