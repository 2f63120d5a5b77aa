/*
 * A Listable wrapper around a plain text label. Unlike the other Listable models shown, it is not
 * Serializable.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

public class SpinnerDetails implements EditTextSpinner.Listable {
    public String detail_name = "";

    /**
     * The label is stored as given and can't be changed through any method shown.
     */
    public SpinnerDetails(String detail_name) {
        this.detail_name = detail_name;

    }

    @Override
    public String getLabel() {
        return detail_name;
    }

}
