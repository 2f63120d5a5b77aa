/*
 * A Serializable news post record whose fields are all strings, including dates, counts and order.
 * Callers must parse these values before doing any arithmetic or comparisons on them.
 */
package com.belvatia.models;

import java.io.Serializable;

public class NewsFeedObject implements Serializable{
    //          5. news feeds

    public String ID = "";
    public String post_id = "";
    public String post_author = "";
    /**
     * The local and GMT dates are stored as two independent strings, and nothing here keeps them
     * in step.
     */
    public String post_date = "";
    public String post_date_gmt = "";
    public String post_content = "";
    public String post_title = "";
    public String post_excerpt = "";
    public String post_status = "";
    public String comment_status = "";
    public String ping_status = "";
    public String post_password = "";
    public String post_name = "";
    public String post_url = "";
    public String to_ping = "";
    public String pinged = "";
    public String post_modified = "";
    public String post_modified_gmt = "";
    public String post_content_filtered = "";
    public String post_parent = "";
    public String guid = "";
    public String menu_order = "";
    public String post_type = "";
    public String post_mime_type = "";
    /**
     * comment_count is text, so a value such as "3" needs Integer.parseInt before it can be used
     * in arithmetic, and the empty default would make that parse throw.
     */
    public String comment_count = "";
    public String featured_image = "";

}
