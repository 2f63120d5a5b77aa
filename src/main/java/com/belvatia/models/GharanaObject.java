/*
 * A Serializable holder for a single pole string, which is empty by default.
 */
package com.belvatia.models;

import java.io.Serializable;

public class GharanaObject implements Serializable{
    public String pole = "";
}
