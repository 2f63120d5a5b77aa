package com.belvatia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.ContactsObject;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists family members with name, relation and photo. A tap is passed to the listener with the row
 * position.
 */
public class MembersContactsAdapter extends RecyclerView.Adapter<MembersContactsAdapter.ViewHolder>
{

    Context context;

    OnRecyclerItemClickListener onRecyclerItemClickListener;

    // Store a member variable for the contacts
    List<ContactsObject> data;

    // Pass in the contact array into the constructor
    public MembersContactsAdapter(Context context, List<ContactsObject> data,OnRecyclerItemClickListener onRecyclerItemClickListener)
    {
        this.context = context;
        this.data = data;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_member_item, parent, false);

        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Get the data model based on position
        final ContactsObject item = data.get(position);
        // Set item views based on your views and data model

        String fullname = "";

        // The full name joins name, father_name and surname with single spaces, skipping null or
        // empty parts. Example: "A", null, "C" gives "A C", and an empty name with father "B"
        // gives " B", with a leading space.
        if(item.name!=null && !item.name.equals(""))
        {
            fullname = item.name;
        }


        if(item.father_name!=null && !item.father_name.equals(""))
        {
            fullname = fullname + " " + item.father_name;
        }

        if(item.surname!=null && !item.surname.equals(""))
        {
            fullname = fullname + " " + item.surname;
        }

        holder.tvname.setText(fullname);

        // relation_to_main_person must be non-null. "-" means no relation, and then the text is
        // cleared.
        if(!item.relation_to_main_person.equalsIgnoreCase("-"))
        {
            holder.tvrelation.setText(item.relation_to_main_person);
        }
        else
        {
            holder.tvrelation.setText("");
        }

        // "-" is treated like an empty image value: nothing is loaded, the recycled holder's
        // pending load is cancelled and the user placeholder shown.
        if(item.contact_image!=null && !item.contact_image.equalsIgnoreCase("")
             && !item.contact_image.equalsIgnoreCase("-"))
        {
            // Picasso scales the photo to 100x100 with a center crop and shows the user
            // placeholder while loading and on error.
            Picasso.with(context).load(item.contact_image).resize(100, 100).centerCrop()
                    .placeholder(R.drawable.user_place_holder)
                    .error(R.drawable.user_place_holder)
                    .into(holder.ivprofilepic);
        }
        else
        {
            Picasso.with(context).cancelRequest(holder.ivprofilepic);
            holder.ivprofilepic.setImageResource(R.drawable.user_place_holder);
        }

        // The listener receives the position as it was at bind time.
        holder.lay_main.setTag(position);

        holder.lay_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = ((int) v.getTag());
                onRecyclerItemClickListener.onRecyclerItemClick(pos);
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvname;
        TextView tvrelation;
        RoundedImageView ivprofilepic;
        LinearLayout lay_main;

        public ViewHolder(View itemView)
        {
            super(itemView);

            lay_main = (LinearLayout) itemView.findViewById(R.id.lay_main);
            this.tvname = (TextView) itemView.findViewById(R.id.tvname);
            this.tvrelation = (TextView) itemView.findViewById(R.id.tvrelation);
            this.ivprofilepic = (RoundedImageView) itemView.findViewById(R.id.ivprofilepic);
        }
    }

}
