/*
 * A Serializable user record that is close to ContactsObject. It keeps its numbers in a single
 * number list with one number_type string, and its education field is named relegious_education,
 * so names must match exactly when mapping between the two classes.
 */
package com.belvatia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class UserObject implements Serializable{

    public String contacts_id = "";
    public String parent_id = "";
    public String father_name = "";
    public String surname = "";
    public String address ="";
    public String region ="";
    public String pincode= "";
    public String phone = "";
    public String business = "";
    public String email = "";
    public String pole_name = "";
    public String contact_image = "";
    public String name = "";
    public String relation_to_main_person ="";
    public String blood_group = "";
    public String birth_date = "";
    public String education = "";
    public String relegious_education = "";
    public String created_at = "";
    public String mobile_number_id = "";
    /**
     * number holds several values, but number_type is a single string, so one type covers the
     * whole list.
     */
    public ArrayList<String> number = new ArrayList<>();
    public String number_type = "";
    public String contact_id = "";
    public String password = "";
    public String whatsapp = "";
    public String otp = "";
    public String otp_verified = "";
    /**
     * isChecked starts false and is the only boolean field.
     */
    public boolean isChecked = false;
}
