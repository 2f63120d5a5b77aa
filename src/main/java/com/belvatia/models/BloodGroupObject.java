/*
 * Wraps a single blood group string so it can be serialized and shown as a Listable label.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

public class BloodGroupObject implements Serializable, EditTextSpinner.Listable {
    public String blood_group = "";

    /**
     * Stores the argument exactly as given, so a null here makes getLabel return null.
     */
    public BloodGroupObject(String blood_group) {
        this.blood_group = blood_group;

    }

    @Override
    public String getLabel() {
        return blood_group;
    }
}
