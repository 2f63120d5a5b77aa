/*
 * A Serializable pair of location name and id. getLabel returns the name, so list entries are
 * labelled by location rather than by id.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

public class BhinmalAddressObject implements Serializable, EditTextSpinner.Listable {
    public String location = "";
    public String location_id = "";

    @Override
    public String getLabel() {
        return location;
    }
}
