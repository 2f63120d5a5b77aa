/*
 * A Serializable shop item with id, name and URL strings, all empty by default.
 */
package com.belvatia.models;

import java.io.Serializable;

public class GruhUdhyogObject implements Serializable{

    public String shop_item_id = "";
    public String shop_item_name = "";
    public String shop_item_url = "";
}
