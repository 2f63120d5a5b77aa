/*
 * A Serializable pair of location name and id. getLabel returns the name, giving it the same shape
 * as BhinmalAddressObject.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

public class MumbaiAddressObject implements Serializable, EditTextSpinner.Listable {
    public String location = "";
    public String location_id = "";

    @Override
    public String getLabel() {
        return location;
    }
}
