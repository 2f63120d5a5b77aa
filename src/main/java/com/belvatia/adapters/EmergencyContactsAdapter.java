/*
 * Shows a searchable list of emergency contacts in a RecyclerView, with a checked flag per
 * contact, a row click callback and a call button on each row. The adapter keeps two lists:
 * originaldata is the full set the filter searches, and filtereddata is what the rows display,
 * count and index into. Both start as the same list object passed to the constructor. A name
 * search swaps a new list into filtereddata and refreshes the view, so positions stored as view
 * tags at bind time refer to filtereddata. Checked flags live on the contact objects themselves,
 * so they carry across searches.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvatia.bhinmalbook.OnContactCheckedListener;
import com.belvatia.bhinmalbook.OnRecyclerItemClickListener;
import com.belvatia.bhinmalbook.R;
import com.belvatia.models.EmergencyContactsObject;

import java.util.ArrayList;

public class EmergencyContactsAdapter extends RecyclerView.Adapter<EmergencyContactsAdapter.ViewHolder>
        implements Filterable
{


    /**
     * Used to build the number chooser dialog and the toast, and to start the dialer.
     */
    Context context;

    OnRecyclerItemClickListener onRecyclerItemClickListener;

    OnContactCheckedListener onContactCheckedListener;
    /**
     * Full list the filter searches; in this class only the constructor assigns it.
     */
    ArrayList<EmergencyContactsObject> originaldata = null;
    /**
     * Rows shown; publishResults replaces it with each search result.
     */
    ArrayList<EmergencyContactsObject> filtereddata = null;
    ItemFilter itemFilter = new ItemFilter();
    /**
     * Number of matches from the last filter pass; 0 until a search has run.
     */
    int searchCount = 0;

    public EmergencyContactsAdapter(Context context, ArrayList<EmergencyContactsObject> data,
                                    OnRecyclerItemClickListener onRecyclerItemClickListener,
                                    OnContactCheckedListener onContactCheckedListener)
    {
        this.context = context;
        this.originaldata = data;
        this.filtereddata = data;
        this.onContactCheckedListener = onContactCheckedListener;
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }

    /**
     * Clears isChecked on each contact in filtereddata and rebinds every row. The loop walks only
     * the filtered list, so contacts hidden by the current search keep their flag.
     */
    public void unCheckContacts()
    {
        for (int i = 0; i < filtereddata.size(); i++)
        {
            EmergencyContactsObject contactsObject = filtereddata.get(i);
            contactsObject.isChecked = false;
            filtereddata.set(i,contactsObject);
        }

        notifyDataSetChanged();
    }

    /**
     * Collects the checked contacts among those shown, in list order, so a checked contact hidden
     * by the search is left out. Returns an empty list when none are checked.
     */
    public ArrayList<EmergencyContactsObject> getCheckedContacts()
    {
        ArrayList<EmergencyContactsObject> selectedContacts = new ArrayList<>();
        for (int i = 0; i < filtereddata.size(); i++)
        {
            EmergencyContactsObject contactsObject = filtereddata.get(i);

            if (contactsObject.isChecked)
            {
                selectedContacts.add(contactsObject);
            }
        }
        return selectedContacts;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflate the custom layout
        View contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_emergency_item, parent, false);
        // Return a new holder instance
        ViewHolder viewHolder = new ViewHolder(contactView);
        return viewHolder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Get the data model based on position
        final EmergencyContactsObject contact = filtereddata.get(position);
        // Set item views based on your views and data model

        String name = "";

        // A null or empty name falls back to an empty string.
        if(contact.name!=null && !contact.name.equals(""))
        {
            name = contact.name;
        }

        holder.tvname.setText(name);

        String phone_number = "";

        // Both mobile and phone must be non-null. Mobile numbers come first, then phone numbers,
        // each followed by " ,". For mobile ["111"] and phone ["222"] this builds "111 ,222 ,",
        // which the trim below cuts to "111 ,222 ".
        if(contact.mobile.size()>0)
        {
            for (int i = 0; i < contact.mobile.size(); i++)
            {
                phone_number = phone_number + contact.mobile.get(i) + " ,";
            }
        }

        if(contact.phone.size()>0)
        {
            for (int i = 0; i < contact.phone.size(); i++)
            {
                phone_number = phone_number + contact.phone.get(i) + " ,";
            }
        }

        // Drop the trailing comma
        if(!phone_number.equals(""))
            phone_number = phone_number.substring(0, phone_number.length() - 1);

        holder.tvphonenumber.setText(phone_number);


        // The click handler reads the position back from this tag and passes it to the item click
        // listener.
        holder.lay_main.setTag(position);

        holder.lay_main.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int pos = ((int) v.getTag());
                onRecyclerItemClickListener.onRecyclerItemClick(pos);                        }
        });

        // The call button looks up filtereddata by the tagged position, so it acts on the contact
        // shown in that row under the current search.
        holder.ibcall.setTag(position);

        holder.ibcall.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                int  pos = ((int) v.getTag());
                EmergencyContactsObject contactsObject = filtereddata.get(pos);
                callNumber(contactsObject);
            }
        });

    }

    /**
     * Builds a chooser that lists every mobile number followed by every phone number. Picking one
     * opens the dialer through ACTION_DIAL with that number filled in, which does not place the
     * call itself. When the contact has no numbers at all, a toast is shown instead of an empty
     * dialog.
     */
    public void callNumber(EmergencyContactsObject object)
    {
        final AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("Select contact");

        final ArrayAdapter<String> arrayadapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);

        for (int j = 0; j < object.mobile.size(); j++)
        {
            arrayadapter.add(object.mobile.get(j));
        }

        for (int j = 0; j < object.phone.size(); j++)
        {
            arrayadapter.add(object.phone.get(j));
        }

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });

        alert.setAdapter(arrayadapter, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String number = arrayadapter.getItem(which);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + number));
                context.startActivity(intent);
            }
        });


        // The builder is fully set up above, but the dialog is only shown when the adapter holds
        // at least one number.
        if (arrayadapter.getCount() > 0)
        {
            alert.show();
        }
        else
        {
            Toast.makeText(context,context.getResources().getString(R.string.txt_number_not_found),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public int getItemCount()
    {
        // Counts the filtered rows, so after a search the list shrinks to the matches.
        return filtereddata.size();
    }

    @Override
    public Filter getFilter()
    {
        return itemFilter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder
    {

        TextView tvname;
        TextView tvphonenumber;
        ImageView ibcall;
        LinearLayout lay_main;

        public ViewHolder(View itemView)
        {
            super(itemView);
            lay_main = (LinearLayout) itemView.findViewById(R.id.lay_main);
            this.tvname = (TextView) itemView.findViewById(R.id.tvname);
            this.tvphonenumber = (TextView) itemView.findViewById(R.id.tvphonenumber);
            this.ibcall = (ImageView) itemView.findViewById(R.id.ibcall);
        }
    }

    /**
     * Name search. Filter calls performFiltering on a background thread and publishResults on the
     * UI thread, so only publishResults writes filtereddata.
     */
    private class ItemFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {

            // constraint must be non-null. An empty constraint matches every contact, because
            // every string contains the empty string, and the full list comes back as a new list
            // holding the same objects.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final ArrayList<EmergencyContactsObject> list = originaldata;

            int count = list.size();
            final ArrayList<EmergencyContactsObject> nlist = new ArrayList<EmergencyContactsObject>(count);

            EmergencyContactsObject item ;

            for (int i = 0; i < count; i++)
            {
                // The match is a case-insensitive substring test on the name. For example, the
                // search "ab" matches "Cab" and "ABC".
                item = list.get(i);
                // A null name counts as empty, as in onBindViewHolder.
                if ((item.name == null ? "" : item.name).toLowerCase().contains(filterString.toLowerCase()))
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
            // Swapping the list before notifyDataSetChanged makes the rebind and getItemCount use
            // the new results.
            filtereddata = (ArrayList<EmergencyContactsObject>) results.values;
            notifyDataSetChanged();
            searchCount = results.count;
        }
    }

}
