/*
 * A Serializable contact entry with the same fields as EmergencyContactsObject: id, type, image,
 * name, address and category strings, phone and mobile lists that start empty, and isChecked
 * starting false.
 */
package com.belvatia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class UsefulContactsObject implements Serializable{
    // 3. CATEGORIES DETAILS
    public String id ="";
    public String type = "";
    public String image = "";
    public String name ="";
    public String pincode = "";
    public String email ="";
    public String address ="";
    public String category_id = "";
    public String created_at = "";
    public ArrayList<String> phone = new ArrayList<>();
    public ArrayList<String> mobile = new ArrayList<>();
    public boolean isChecked = false;
}
