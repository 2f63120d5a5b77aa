/*
 * Callback in two forms: position only, or position plus a type.
 */
package com.belvatia.bhinmalbook;

public interface OnItemClickListener {
    public void onItemClicked(int position);

    public void onItemClicked(int position, int type);
}
