/*
 * A Serializable person record that covers both main-person and member details. Unlike
 * ContactsObject, it keeps its numbers as fixed mobile1 and mobile2 strings and pairs each address
 * or profession id with its display text.
 */
package com.belvatia.models;

import java.io.Serializable;

public class MemberContactsObject implements Serializable {

    //  2.   MAIN PERSON DETAILS AND MEMBER+MAIN PERSON DETAILS
    public String contacts_id = "";
    public String parent_id = "";
    public String name = "";
    public String surname = "";
    public String father_name = "";
    public String gender = "";
    /**
     * country_code is kept apart from phone and the mobile fields, so a full number has to be
     * joined from both by the caller.
     */
    public String country_code = "";
    public String phone = "";
    public String mobile1 = "";
    public String mobile2 = "";
    public String address = "";
    public String region = "";
    public String pincode = "";
    public String business = "";
    public String email = "";
    public String blood_group = "";
    public String birthdate = "";
    public String education = "";
    public String loni = "";
    public String religious_education = "";
    public String whatsapp = "";
    /**
     * The id and text fields come in pairs here: bhinmal, mumbai, parampara and professional each
     * have both, so update both together when one changes.
     */
    public String bhinmal_address_id = "";
    public String bhinmal_address = "";
    public String mumbai_address_id = "";
    public String mumbai_address = "";
    public String parampara_address_id = "";
    public String parampara_address = "";
    public String professional_id = "";
    public String professional = "";
    public String business_address = "";
    public String relation_to_main_person = "";
    public String contact_image = "";
    /**
     * contact_image and image are separate fields, just as they are in ContactsObject.
     */
    public String image = "";


}
