/*
 * A Serializable job category record with id, name, description and URL strings, each empty by
 * default.
 */
package com.belvatia.models;

import java.io.Serializable;

public class BhinmalJobCategoryObject implements Serializable {
    //id ,NAME, DESCRIPTION,
    public String job_category_id = "";
    public String category = "";
    public String job_category_description = "";
    public String job_category_url = "";
}
