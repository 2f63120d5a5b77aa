/*
 * Fills a RecyclerView with one chip for each string in data and reports each tap by position
 * through OnItemClickListener. onCreateViewHolder inflates custom_business_item and caches its two
 * views in a ViewHolder. onBindViewHolder then sets the text and a click listener that reads the
 * position back from the view's tag. The list belongs to the caller, so any change to it shows
 * only after the adapter is notified.
 */
package com.belvatia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvatia.bhinmalbook.OnItemClickListener;
import com.belvatia.bhinmalbook.R;

import java.util.ArrayList;

/**
 * Horizontal strip of business names over a search result. A tap passes the chip's position to
 * the listener; position 0 is the caller's "All" entry.
 */
public class BusinessSliderAdapter extends RecyclerView.Adapter<BusinessSliderAdapter.ViewHolder> {

    Context context;
    ArrayList<String> data;
    OnItemClickListener onItemClickListener;

    public BusinessSliderAdapter(Context context, ArrayList<String> data, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.data = data;
        this.onItemClickListener = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout lay_main;
        TextView tvname;

        public ViewHolder(View v) {
            super(v);
            lay_main = (LinearLayout) v.findViewById(R.id.lay_main);
            tvname = (TextView) v.findViewById(R.id.tvname);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent but not attached (false), so RecyclerView adds
        // it itself and the XML layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_business_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvname.setText(data.get(position));
        // The tag is refreshed on each bind because holders are reused for other positions.
        holder.lay_main.setTag(position);
        holder.lay_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setTag boxed the position as an Integer, so it is cast back to Integer and
                // unboxed here.
                onItemClickListener.onItemClicked((Integer) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the caller's list, checked on each call.
        return data.size();
    }
}
