/*
 * Callback for a click on a list position, implemented by both fragments here.
 */
package com.belvatia.bhinmalbook;

public interface OnRecyclerItemClickListener {
    public void onRecyclerItemClick(int position);
}
