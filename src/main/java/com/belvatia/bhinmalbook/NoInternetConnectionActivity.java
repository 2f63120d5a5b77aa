/*
 * Shows the activity_no_internet_connection layout and overrides back presses with an empty
 * handler, so pressing back does not leave it.
 */
package com.belvatia.bhinmalbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class NoInternetConnectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
    }

    @Override
    public void onBackPressed() {
    }
}
