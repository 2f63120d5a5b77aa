package com.belvatia.mediautils;

import android.content.Context;

import java.io.Serializable;

/**
 * One picked item: the local copy that MediaPickerActivity made of the chosen content.
 */
public class MediaItem implements Serializable {
    private String pathOrigin = "";

    public MediaItem(String pathOrigin) {
        this.pathOrigin = pathOrigin;
    }

    /**
     * The absolute path of the local file, which Picasso and the uploads read.
     */
    public String getPathOrigin(Context context) {
        return pathOrigin;
    }
}
