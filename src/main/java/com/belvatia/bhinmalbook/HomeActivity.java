/*
 * Hosts the main screen, which is a toolbar, a navigation drawer with a user header, and a content
 * frame whose fragment is swapped as drawer items are chosen. onCreate sets up the toolbar before
 * the drawer toggle and the home fragment, while onResume re-reads the stored user and refreshes
 * the drawer header. Each drawer choice that opens a fragment is pushed onto fragmentsData, and
 * onBackPressed walks that stack back, retitling the toolbar and re-checking the matching drawer
 * item. An exit dialog appears only once the stack is empty, and the open methods start
 * DetailActivity with a title and a numeric type.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvatia.customui.CustomTypefaceSpan;
import com.belvatia.models.Fragments;
import com.belvatia.models.UserObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.Stack;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView navigationView;
    Toolbar toolbar;
    TextView tvtitle;
    /**
     * History of screens opened from the drawer, with the one on show at the top. It stays empty
     * while the first home screen from loadhome is showing, and onBackPressed resets it to empty
     * when it returns to home.
     */
    Stack<Fragments> fragmentsData = new Stack<>();
    /**
     * Starts as an empty object and is replaced only when PREF_USER holds a non-empty JSON string,
     * in onCreate or onResume.
     */
    UserObject userObject = new UserObject();
    /**
     * Launch extras of this activity, handed to the first HomeFragment as its arguments; null when
     * the intent carried none.
     */
    Bundle bundle = null;
    /**
     * Holds the fragment most recently opened from the drawer.
     */
    Fragment frag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The extras are read before loadhome runs, because loadhome decides from this field
        // whether the home fragment gets arguments.
        bundle = getIntent().getExtras();
        // Must run before loadhome, which writes to tvtitle, and before the drawer toggle, which
        // needs the toolbar it sets.
        setActionbar();
        String userData = Global.getPreference("PREF_USER", "");

        if (userData != null && !userData.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(userData, UserObject.class);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's hamburger button to the drawer, and syncState sets the
        // icon to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list makes the drawer draw each menu icon in its own colours instead of one
        // shared tint.
        navigationView.setItemIconTintList(null);

        // The first home screen is shown without being pushed onto fragmentsData, so pressing back
        // on it goes straight to the exit dialog.
        loadhome();
        navigationView.setCheckedItem(R.id.nav_home);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored user is read again on every resume, so a PREF_USER value saved by another
        // screen, such as the one the header opens, shows in the header when this activity
        // returns.
        String userData = Global.getPreference("PREF_USER", "");
        if (userData != null && !userData.equalsIgnoreCase("")) {
            userObject = new Gson().fromJson(userData, UserObject.class);
        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View hView = navigationView.getHeaderView(0);
        // Tapping anywhere in the drawer header opens the member editing screen.
        hView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeActivity.this, EditMemberListActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(HomeActivity.this);
            }
        });
        RoundedImageView ivprofilepic = (RoundedImageView) hView.findViewById(R.id.ivprofilepic);
        TextView tvname = (TextView) hView.findViewById(R.id.tvname);
        if (userObject != null) {
            // Each of name and surname gets a capital first letter: "ramesh" and "jain" become
            // "Ramesh Jain". Both must be non-empty, because substring(0, 1) of an empty string
            // throws.
            tvname.setText(userObject.name.substring(0, 1).toUpperCase() + userObject.name.substring(1) + " " + userObject.surname.substring(0, 1).toUpperCase() + userObject.surname.substring(1));
            // An image value that is null, empty or "-" loads nothing, so the view keeps whatever
            // it already shows.
            if (userObject.contact_image != null && !userObject.contact_image.equalsIgnoreCase("") && !userObject.contact_image.equalsIgnoreCase("-")) {
                // Picasso fetches the image asynchronously, scales and crops it to 100 by 100, and
                // shows the placeholder both while loading and when loading fails.
                Picasso.with(HomeActivity.this)
                        .load(userObject.contact_image)
                        .resize(100, 100)
                        .centerCrop()
                        .placeholder(R.drawable.user_place_holder)
                        .error(R.drawable.user_place_holder)
                        .into(ivprofilepic);
            }
        }
        navigationView.setItemIconTintList(null);
    }

    /**
     * Replaces whatever is in the content frame with a fresh HomeFragment tagged "home_fragment"
     * and resets the toolbar title to Home.
     */
    public void loadhome() {
        tvtitle.setText(getResources().getString(R.string.txt_home));
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        HomeFragment fragment = new HomeFragment();
        if (bundle != null) {
            fragment.setArguments(bundle);
        }
        transaction.replace(R.id.content_frame, fragment, "home_fragment");
        transaction.commit();
    }

    /**
     * The default action bar title is hidden so that the custom tvtitle view inside the toolbar is
     * the only title shown.
     */
    public void setActionbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and only when the drawer is shut does it act on the
        // screen history.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (fragmentsData.size() == 1) {
            fragmentsData = new Stack<>();
            navigationView.setCheckedItem(R.id.nav_home);
            tvtitle.setText(getResources().getString(R.string.txt_home));
            android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, new HomeFragment(), "home_fragment");
            transaction.commit();
        } else if (fragmentsData.size() > 1) {
            // Example: opening News Feed and then Search gives [News Feed, Search]. Back pops
            // Search and re-shows the News Feed instance kept in the stack. A second back finds
            // one entry and returns to home.
            fragmentsData.pop();
            Fragments fragments = fragmentsData.peek();
            // With a null fragment in the new top entry, the entry is popped but the screen, title
            // and checked item stay as they were.
            if (fragments.fragment != null) {
                tvtitle.setText(fragments.title);
                // The drawer item to check is found by comparing the stored title, ignoring case,
                // with each menu string. A title that matches none leaves the previous check in
                // place.
                if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_home))) {
                    navigationView.setCheckedItem(R.id.nav_home);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_news_feed))) {
                    navigationView.setCheckedItem(R.id.nav_news_feed);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_search))) {
                    navigationView.setCheckedItem(R.id.nav_search);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_search_business))) {
                    navigationView.setCheckedItem(R.id.nav_search_business);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_emergency_contacts))) {
                    navigationView.setCheckedItem(R.id.nav_emergency_contacts);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_usefull_contacts))) {
                    navigationView.setCheckedItem(R.id.nav_useful_contacts);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_committee_member))) {
                    navigationView.setCheckedItem(R.id.nav_committee_member);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_hathi_loni))) {
                    navigationView.setCheckedItem(R.id.nav_hathiloni);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_bhamasha_of_bhinmal))) {
                    navigationView.setCheckedItem(R.id.nav_bhamasha);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_bhinmal_gruh_udhyog))) {
                    navigationView.setCheckedItem(R.id.nav_bhinmal_gruh_udhyog);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_bhinmal_jobs))) {
                    navigationView.setCheckedItem(R.id.nav_bhinmal_jobs);
                } else if (fragments.title.equalsIgnoreCase(getResources().getString(R.string.txt_sangh_arogyam))) {
                    navigationView.setCheckedItem(R.id.nav_sangh_arogyam);
                }
                android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                // The stored fragment instance is re-added under its title as the tag.
                transaction.replace(R.id.content_frame, fragments.fragment, fragments.title);
                transaction.commit();
            }
        } else {
            // Reached only when the history is empty. The dialog cannot be dismissed by tapping
            // outside it, so the user must choose Yes, which finishes the activity, or No.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getResources().getString(R.string.txt_do_you_want_to_exit));
            builder.setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    private void applyFontToMenuItem(MenuItem mi) {
        // The font is loaded from assets again on each call, and the span covers the whole title
        // from index 0 to its length.
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/sanfrancisco.ttf");
        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // INCLUSIVE_INCLUSIVE makes text later inserted at either end of the title take the same
        // font.
        mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mi.setTitle(mNewTitle);
    }

    /**
     * Each of these open methods starts DetailActivity with a display title and an integer type.
     * The types run 1 to 7 in order: news feed, useful contacts, search, business search, Sangh
     * Arogyam, jobs and Gruh Udhyog.
     */
    public void openAllFeeds() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_news_feed));
        intent.putExtra("type", 1);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    public void openUsefullContacts() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_usefull_contacts));
        intent.putExtra("type", 2);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    public void openContactDiary() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_search));
        intent.putExtra("type", 3);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    public void openProfessional() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_search_business));
        intent.putExtra("type", 4);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    public void openSanghArogyam() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_sangh_arogyam));
        intent.putExtra("type", 5);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    public void openJobs() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_bhinmal_jobs));
        intent.putExtra("type", 6);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    public void openSuperMarket() {
        Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
        intent.putExtra("title", getResources().getString(R.string.txt_bhinmal_gruh_udhyog));
        intent.putExtra("type", 7);
        startActivity(intent);
        AnimUtils.activityenterAnim(HomeActivity.this);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Fragment fragment = null;
        String title = "";
        // Fragment items set the toolbar title and pick a fragment. Link items hand a web address
        // to whatever app handles ACTION_VIEW, and logout asks first. Non-fragment items leave
        // fragment null, so the history and content stay unchanged.
        int id = item.getItemId();
        if (id == R.id.nav_home) {
            tvtitle.setText(getResources().getString(R.string.txt_home));
            title = getResources().getString(R.string.txt_home);
            fragment = new HomeFragment();
        } else if (id == R.id.nav_news_feed) {
            tvtitle.setText(getResources().getString(R.string.txt_news_feed));
            title = getResources().getString(R.string.txt_news_feed);
            fragment = new NewsFeedFragment();
        } else if (id == R.id.nav_search) {
            tvtitle.setText(getResources().getString(R.string.txt_search));
            title = getResources().getString(R.string.txt_search);
            fragment = new SearchFragment();
        } else if (id == R.id.nav_search_business) {
            tvtitle.setText(getResources().getString(R.string.txt_search_business));
            title = getResources().getString(R.string.txt_search_business);
            fragment = new SelectBusinessFragment();
        } else if (id == R.id.nav_emergency_contacts) {
            tvtitle.setText(getResources().getString(R.string.txt_emergency_contacts));
            title = getResources().getString(R.string.txt_emergency_contacts);
            fragment = new EmergencyContactFragment();
        } else if (id == R.id.nav_useful_contacts) {
            tvtitle.setText(getResources().getString(R.string.txt_usefull_contacts));
            title = getResources().getString(R.string.txt_usefull_contacts);
            fragment = new UsefulContactsFragment();
        } else if (id == R.id.nav_committee_member) {
            tvtitle.setText(getResources().getString(R.string.txt_committee_member));
            title = getResources().getString(R.string.txt_committee_member);
            fragment = new CommiteeMemberFragment();
        } else if (id == R.id.nav_hathiloni) {
            tvtitle.setText(getResources().getString(R.string.txt_hathi_loni));
            title = getResources().getString(R.string.txt_hathi_loni);
            fragment = new SelectBhinmalAddressFragment();
        } else if (id == R.id.nav_bhamasha) {
            tvtitle.setText(getResources().getString(R.string.txt_bhamasha_of_bhinmal));
            title = getResources().getString(R.string.txt_bhamasha_of_bhinmal);
            fragment = new BhamashaFragment();
        } else if (id == R.id.nav_bhinmal_jobs) {
            tvtitle.setText(getResources().getString(R.string.txt_bhinmal_jobs));
            title = getResources().getString(R.string.txt_bhinmal_jobs);
            fragment = new BhinmalJobsFragment();
        } else if (id == R.id.nav_bhinmal_gruh_udhyog) {
            tvtitle.setText(getResources().getString(R.string.txt_bhinmal_gruh_udhyog));
            title = getResources().getString(R.string.txt_bhinmal_gruh_udhyog);
            fragment = new BhinmalGruhUdhyogFragment();
        } else if (id == R.id.nav_sangh_arogyam) {
            tvtitle.setText(getResources().getString(R.string.txt_sangh_arogyam));
            title = getResources().getString(R.string.txt_sangh_arogyam);
            fragment = new SanghArogyamFragment();
        } else if (id == R.id.nav_contact_us) {
            // Opens the page in an external browser or viewer instead of inside this activity.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://community-portal.example/contact-us/"));
            startActivity(i);
        } else if (id == R.id.nav_support) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://community-portal.example/support/"));
            startActivity(i);
        } else if (id == R.id.nav_privacy_policy) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://community-portal.example/privacy-policy/"));
            startActivity(i);
        } else if (id == R.id.nav_terms_condition) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://community-portal.example/terms-and-conditions/"));
            startActivity(i);
        } else if (id == R.id.nav_about_us) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("http://community-portal.example"));
            startActivity(i);
        } else if (id == R.id.nav_logout) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.txt_logout_message));
            builder.setPositiveButton(getResources().getString(R.string.txt_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Logging out clears the login flag and the two member preferences before
                    // starting LoginActivity.
                    Global.storePreference("IS_LOGIN", false);
                    Global.storePreference("MAIN_PERSON", "");
                    Global.storePreference("FAMILY_MEMBER", "");
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                    // back from the login screen cannot return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                    AnimUtils.activityenterAnim(HomeActivity.this);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.txt_no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        if (fragment != null) {
            // A screen already in the history (same title) leaves its old place, so the history
            // holds each screen once, in the order last opened, and its top is the screen shown.
            for (int i = fragmentsData.size() - 1; i >= 0; i--) {
                // The loop runs from the top down, so remove(i) only shifts entries that have
                // already been checked and none is skipped. Example: [News Feed, Search] with News
                // Feed chosen again becomes [Search, News Feed].
                if (fragmentsData.get(i).compareTo(new Fragments(fragment, title)) == 0) {
                    fragmentsData.remove(i);
                }
            }
            // Pushing after the removal makes the chosen screen the top entry, which onBackPressed
            // treats as the one on show.
            fragmentsData.push(new Fragments(fragment, title));
            frag = fragment;
            android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
            // The new fragment replaces the content without a tag, unlike the home and back paths,
            // which tag theirs.
            transaction.replace(R.id.content_frame, fragment).commit();
        }
        // The drawer closes after every item, and returning true marks the chosen item as
        // selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
