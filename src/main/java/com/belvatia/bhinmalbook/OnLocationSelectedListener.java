/*
 * Callback that hands over one chosen AddressObject.
 */
package com.belvatia.bhinmalbook;

import com.belvatia.models.AddressObject;

public interface OnLocationSelectedListener {
    public void onLocationSelected(AddressObject object);
}
