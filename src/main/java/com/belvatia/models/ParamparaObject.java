/*
 * A Serializable pair of pole name and id. getLabel returns the pole name as the Listable label.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

public class ParamparaObject implements Serializable, EditTextSpinner.Listable {
    public String pole = "";
    public String pole_id = "";

    @Override
    public String getLabel() {
        return pole;
    }
}
