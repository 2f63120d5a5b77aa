package com.belvatia.models;

import android.app.Fragment;

/**
 * One entry of HomeActivity's back history: a drawer screen and the title it is shown under.
 * Entries are ordered by title, ignoring case, the way HomeActivity matches titles.
 */
public class Fragments implements Comparable<Fragments> {
    public Fragment fragment;
    public String title = "";

    public Fragments(Fragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public int compareTo(Fragments another) {
        return title.compareToIgnoreCase(another.title);
    }
}
