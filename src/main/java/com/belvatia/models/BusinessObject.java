/*
 * A Serializable pair of business name and id. getLabel returns the name, so lists built from
 * these objects show names, not ids.
 */
package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

public class BusinessObject implements Serializable, EditTextSpinner.Listable {
    public String business = "";
    public String business_id = "";

    @Override
    public String getLabel() {
        return business;
    }
}
