/*
 * A Serializable credit entry with name, address and image strings, all empty by default.
 */
package com.belvatia.models;

import java.io.Serializable;

public class CreditsObject implements Serializable{
    public String credit_name ="";
    public String address ="";
    public String image = "";

}
