/*
 * A Serializable contact record that mixes personal, address, profession and login fields. Every
 * String starts empty and both lists start as empty ArrayLists, so readers see no nulls unless a
 * caller assigns one.
 */
package com.belvatia.models;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsObject implements Serializable {
    public String contacts_id = "";
    public String parent_id = "";
    public String father_name = "";
    public String surname = "";
    public String address = "";
    public String region = "";
    public String pincode = "";
    public String phone = "";
    public String business = "";
    public String gender = "";
    public String loni = "";
    public String email = "";
    public String pole_name = "";
    public String name = "";
    public String relation_to_main_person = "";
    public String blood_group = "";
    public String birth_date = "";
    public String education = "";
    public String religious_education = "";
    public String created_at = "";
    public String mobile_number_id = "";
    /**
     * These lists hold several values per contact, unlike the single phone string above.
     */
    public ArrayList<String> professional_name = new ArrayList<>();
    public ArrayList<String> mobile = new ArrayList<>();
    public String contact_image = "";
    public String image = "";
    /**
     * These are ids only; the matching address or profession text is not stored in this class.
     */
    public String bhinmal_address_id = "";
    public String mumbai_address_id = "";
    public String parampara_address_id = "";
    public String professional_id = "";
    public String number_type = "";
    public String contact_id = "";
    public String password = "";
    public String whatsapp = "";
    public String otp = "";
    public String otp_verified = "";
    /**
     * isChecked starts false and is the only boolean field alongside the string data.
     */
    public boolean isChecked = false;


}
