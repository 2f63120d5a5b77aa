package com.belvatia.models;

import java.io.Serializable;

/**
 * latitude and longitude are Strings; Double.parseDouble on the default "" throws
 * NumberFormatException.
 */
public class SanghArogyamContactObject implements Serializable {
    /*id, NAME, avatar,
    specialized IN, PHONE, CLINIC,
    open_time, Close_time, LATITUDE,
    LONGITUDE, address, EMAIL*/

    public String id = "";
    public String name = "";
    public String avatar = "";
    public String specialized_in = "";
    public String phone = "";
    public String clinic_name = "";
    public String open_time = "";
    public String close_time = "";
    public String latitude = "";
    public String longitude = "";
    public String address = "";
    public String email = "";
    public boolean isChecked = false;

}
