/*
 * Holds one location with its id and a child_number string, all empty by default. getLabel returns
 * the location name as this item's Listable label.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

public class AddressObject implements Serializable, EditTextSpinner.Listable {
    public String location = "";
    public String location_id = "";
    public String child_number = "";


    @Override
    public String getLabel() {
        return location;
    }
}
