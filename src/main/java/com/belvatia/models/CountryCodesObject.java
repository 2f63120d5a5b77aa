package com.belvatia.models;

import com.belvatia.customui.EditTextSpinner;

import java.io.Serializable;

/**
 * One entry of the asset country_code_json.json: the country's name and its calling code, such as
 * "+91". The list shows both; the member forms keep only code.
 */
public class CountryCodesObject implements Serializable, EditTextSpinner.Listable {
    public String name = "";
    public String code = "";

    @Override
    public String getLabel() {
        return name + " (" + code + ")";
    }
}
