/*
 * A Serializable pair of committee id and name, both empty by default.
 */
package com.belvatia.models;

import java.io.Serializable;

public class CommiteeObject implements Serializable {
    public String committee_id = "";
    public String committee_name = "";
}
