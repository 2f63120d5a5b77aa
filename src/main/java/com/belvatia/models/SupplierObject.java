/*
 * A Serializable pair of producer and phone. itemproducer starts with a fixed default name rather
 * than being empty.
 */
package com.belvatia.models;

import java.io.Serializable;

public class SupplierObject implements Serializable {
    public String itemproducer = "Arjun Mehta";
    public String phone = "";

}
