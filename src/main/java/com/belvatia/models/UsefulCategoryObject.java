/*
 * A Serializable category entry with id, type and name strings, all empty by default.
 */
package com.belvatia.models;

import java.io.Serializable;

public class UsefulCategoryObject implements Serializable{

    //   4. USEFUL CATEGORIES
    public String id ="";
    public String type = "";
    public String name = "";
}
