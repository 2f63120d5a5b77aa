/*
 * Feeds a RecyclerView of doctors and narrows its rows by a name search. Each bind fills the name,
 * speciality and clinic, and sets two listeners. A row tap reports its position to
 * OnRecyclerItemClickListener, and the call icon hands that row's doctor to callNumber, which
 * opens the dialer. getFilter returns one ItemFilter, which rebuilds filtereddata from
 * originaldata and then refreshes the whole list, so the tags are rebound to the new rows.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.bhinmalbook.OnContactCheckedListener;
import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.SanghArogyamContactObject;

import java.util.ArrayList;

/**
 * Shows doctors with their speciality and clinic, and filters them by name. originaldata holds
 * every doctor and filtereddata the rows on screen; every position here indexes filtereddata.
 */
public class SanghArogyamContactsAdapter extends RecyclerView.Adapter<SanghArogyamContactsAdapter.ViewHolder>
        implements Filterable
{

    Context context;

    /**
     * Receives only row positions; the receiver has to resolve each one against the filtered rows.
     */
    OnRecyclerItemClickListener onRecyclerItemClickListener;

    OnContactCheckedListener onContactCheckedListener;
    ArrayList<SanghArogyamContactObject> originaldata = null;
    ArrayList<SanghArogyamContactObject> filtereddata = null;
    ItemFilter itemFilter = new ItemFilter();
    /**
     * Number of matches in the last published filter; it stays 0 until a filter runs.
     */
    int searchCount = 0;

    public SanghArogyamContactsAdapter(Context context, ArrayList<SanghArogyamContactObject> data,
                                       OnRecyclerItemClickListener onRecyclerItemClickListener,
                                       OnContactCheckedListener onContactCheckedListener)
    {
        this.context = context;
        // Both fields start as the caller's own list, so rows the caller appends show up here.
        this.originaldata = data;
        this.filtereddata = data;
        this.onContactCheckedListener = onContactCheckedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_sangh_arogyam_item, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        final SanghArogyamContactObject contact = filtereddata.get(position);

        holder.tvname.setText(contact.name);
        holder.tvspeciality.setText(contact.specialized_in);
        holder.tvclinic.setText(contact.clinic_name);

        // Tags and listeners are set again on every bind, because a recycled holder still carries
        // those of the row it showed before.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = ((int) v.getTag());
                // Only the index is passed on, not the doctor.
                onRecyclerItemClickListener.onRecyclerItemClick(pos);
            }
        });

        holder.ibcall.setTag(position);
        holder.ibcall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = ((int) v.getTag());
                // The doctor is looked up when the tap happens. notifyDataSetChanged after each
                // filter rebinds the rows, so the tags track the current list.
                callNumber(filtereddata.get(pos));
            }
        });
    }

    /**
     * Opens the dialer with the doctor's number filled in; without a number a toast says none was
     * found.
     */
    public void callNumber(SanghArogyamContactObject object)
    {
        // Example: the phone "9876543210" dials "tel:9876543210", while null or "" shows the
        // not-found toast instead.
        if (object.phone != null && !object.phone.equals(""))
        {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + object.phone));
            context.startActivity(intent);
        }
        else
        {
            Toast.makeText(context, context.getResources().getString(R.string.txt_number_not_found), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount()
    {
        // The count follows the filtered rows, so an empty search result shows an empty list.
        return filtereddata.size();
    }

    @Override
    public Filter getFilter()
    {
        return itemFilter;
    }

    /**
     * Looks up the row's views once for each inflated row, so later binds skip findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvname;
        TextView tvspeciality;
        TextView tvclinic;
        ImageView ibcall;
        LinearLayout lay_main;

        public ViewHolder(View itemView)
        {
            super(itemView);
            lay_main = (LinearLayout) itemView.findViewById(R.id.lay_main);
            this.tvname = (TextView) itemView.findViewById(R.id.tvname);
            this.tvspeciality = (TextView) itemView.findViewById(R.id.tvspeciality);
            this.tvclinic = (TextView) itemView.findViewById(R.id.tvclinic);
            this.ibcall = (ImageView) itemView.findViewById(R.id.ibcall);
        }
    }

    private class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // Case-insensitive substring match on the name, always from the full list.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Each query starts from the full list, never from the last result.
            final ArrayList<SanghArogyamContactObject> list = originaldata;

            int count = list.size();
            final ArrayList<SanghArogyamContactObject> nlist = new ArrayList<SanghArogyamContactObject>(count);

            SanghArogyamContactObject item;

            for (int i = 0; i < count; i++)
            {
                item = list.get(i);
                // Example: the query "Sha" becomes "sha", which keeps "Dr. Shah" and also
                // "Akshay", because the match is by substring.
                if (item.name.toLowerCase().contains(filterString))
                {
                    nlist.add(item);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {
            // The cast holds because performFiltering always stores an ArrayList of contacts. The
            // swap and the refresh run on the UI thread.
            filtereddata = (ArrayList<SanghArogyamContactObject>) results.values;
            notifyDataSetChanged();
            searchCount = results.count;
        }
    }

}
