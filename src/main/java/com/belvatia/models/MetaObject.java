/*
 * Serializable paging details. page starts at 1, while per_page, total_records and total_pages
 * start at 0.
 */
package com.belvatia.models;

import java.io.Serializable;

public class MetaObject implements Serializable {
    public int page = 1;
    public int per_page = 0;
    public int total_records = 0;
    public int total_pages = 0;
}
