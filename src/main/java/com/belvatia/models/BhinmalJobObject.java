/*
 * A Serializable job listing with id, title, category, salary, author, description and phone.
 * Every field, salary included, is an empty-default string.
 */
package com.belvatia.models;

import java.io.Serializable;

public class BhinmalJobObject implements Serializable {

    public String job_id = "";
    public String job_title = "";
    public String job_category = "";
    public String job_salary = "";
    public String job_author_name = "";
    public String job_description = "";
    public String phone = "";

}
