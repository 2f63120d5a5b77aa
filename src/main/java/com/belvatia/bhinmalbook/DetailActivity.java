/*
 * Hosts one of seven content fragments, chosen by an integer "type" extra, under a toolbar titled
 * from a "title" extra. onCreate reads the extras, sets up the toolbar and then replaces
 * content_frame with the fragment matching type. Each open method runs the same replace
 * transaction, differing only in the fragment class, and all of them use the tag "home_fragment".
 * The Up button and Back both go through onBackPressed, which adds an exit animation.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.belvatia.utils.AnimUtils;

public class DetailActivity extends AppCompatActivity {

    Bundle bundle;
    String title = "";
    /**
     * Stays 0 when there are no extras, and then no branch matches, so content_frame stays empty;
     * values outside 1 to 7 do the same.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_fragment);
        bundle = getIntent().getExtras();
        if (bundle != null) {
            // The cast unboxes the value, so a bundle without "type" makes get return null and the
            // unboxing throws; callers must pass the extra as an Integer.
            type = (Integer) bundle.get("type");
            title = (String) bundle.get("title");
        }
        // Must run after title is read, because it copies title into the toolbar; with no extras
        // the title is empty.
        setActionbar();
        // For example, type 3 opens SearchFragment and type 7 opens BhinmalGruhUdhyogFragment.
        if (type == 1) {
            openAllFeeds();
        } else if (type == 2) {
            openUsefullContacts();
        } else if (type == 3) {
            openContactDiary();
        } else if (type == 4) {
            openProfessional();
        } else if (type == 5) {
            openSanghArogyam();
        } else if (type == 6) {
            openJobs();
        } else if (type == 7) {
            openSuperMarket();
        }
    }


    public void openAllFeeds() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new NewsFeedFragment();
        // replace removes whatever fragment sits in content_frame. The shared tag means a lookup
        // by "home_fragment" finds whichever fragment was opened. The commit is not added to the
        // back stack, so Back leaves the activity.
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }
    public void openUsefullContacts() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new UsefulContactsFragment();
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }
    public void openContactDiary() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new SearchFragment();
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }
    public void openProfessional() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new SelectBusinessFragment();
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }
    public void openSanghArogyam() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new SanghArogyamFragment();
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }
    public void openJobs() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new BhinmalJobsFragment();
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }
    public void openSuperMarket() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment myFragment = new BhinmalGruhUdhyogFragment();
        fragmentTransaction.replace(R.id.content_frame, myFragment, "home_fragment");
        fragmentTransaction.commit();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden, and the custom tvtitle view inside the toolbar shows the
        // text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        TextView tvtitle = toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(title);


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, which finishes the activity when no fragment back stack
        // is left, so the exit transition applies to that finish.
        AnimUtils.activityexitAnim(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled in setActionbar is sent to onBackPressed, so it gets the same exit
        // animation as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
