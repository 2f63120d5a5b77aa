/*
 * Callback taking a list position and a checked flag.
 */
package com.belvatia.bhinmalbook;

public interface OnContactCheckedListener {
    public void onContactChecked(int position, boolean isChecked);
}
