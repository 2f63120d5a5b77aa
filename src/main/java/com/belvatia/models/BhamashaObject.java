/*
 * A Serializable contact holding an id, user name and picture string, plus a CreditsObject that is
 * created along with it, so it is never null unless reassigned.
 */
package com.belvatia.models;

import java.io.Serializable;

public class BhamashaObject implements Serializable {
    public String contact_id = "";
    public String user_name = "";
    public String profile_pic = "";
    public CreditsObject creditsObject = new CreditsObject();
}
