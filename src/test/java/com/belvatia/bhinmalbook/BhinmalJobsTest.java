/*
 * Drives the jobs screens under Robolectric the way a user would. Each test builds or hosts a
 * screen and waits, through the inherited waitFor, for its lists to fill from the server's
 * answers. It then clicks views and checks which activity a click starts and what that activity
 * shows. The follow helper chains the screens: it takes the intent a click queued on the current
 * activity, checks its target class and builds that class from the same intent, so every later
 * screen gets the extras the earlier one set.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import static com.belvatia.bhinmalbook.CommunityContactsTest.host;
import static com.belvatia.bhinmalbook.CommunityContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The jobs screen, its categories, the jobs of a category and a job's details. */
public class BhinmalJobsTest extends AppTest {

    /**
     * getNextStartedActivity removes the intent it returns from the shadow's queue. Each call
     * therefore takes the latest unread start, and a second call after a single click gets null
     * and fails on getComponent.
     */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // setup takes the new activity through create, start and resume, so it has loaded its
        // views and begun its own requests before the caller reads it.
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    @Test
    public void latestJobsAndTopCategoriesLeadToAJobToCall() {
        final Activity activity = host(new BhinmalJobsFragment());
        final ListView lvdata = (ListView) activity.findViewById(R.id.lvdata);
        // The wait covers both the list and the last of the five tiles. Neither assertion below
        // can then run before its data is on screen.
        waitFor(() -> lvdata.getAdapter().getCount() == 9 && text(activity.getWindow().getDecorView(), R.id.tv5).length() > 0);
        assertEquals("Pharmacist", text(lvdata.getAdapter().getView(0, null, lvdata), R.id.tvjobname));
        // The two arrays pair by index: for i = 2, tile tv3 must show "Sales and Marketing".
        String[] top = {"Software and IT", "Accounts and Finance", "Sales and Marketing", "Jewellery and Diamonds", "Office Assistant"};
        int[] tiles = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4, R.id.tv5};
        for (int i = 0; i < top.length; i++) {
            assertEquals(top[i], text(activity.getWindow().getDecorView(), tiles[i]));
        }

        activity.findViewById(R.id.lay6).performClick();
        // This consumes the category screen's intent without building it. The follow call below
        // then reads only the intent queued by the lay1 click.
        assertEquals(BhinmalJobCategoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.lay1).performClick();
        final BhinmalJobByCategoryActivity jobs = follow(activity, BhinmalJobByCategoryActivity.class);
        final ListView jobList = (ListView) jobs.findViewById(R.id.lvdata);
        waitFor(() -> jobList.getAdapter().getCount() == 3);
        // The toolbar title of the opened list equals the text of the first tile, which shows
        // which category lay1 opened.
        assertEquals("Software and IT", text(jobs.findViewById(R.id.toolbar), R.id.tvtitle));

        ((EditText) jobs.findViewById(R.id.edsearch)).setText("android");
        // Typing lowercase "android" narrows three jobs to one listed as "Android Developer", so
        // the search ignores case.
        waitFor(() -> jobList.getAdapter().getCount() == 1);
        // getView with a null convertView builds a fresh row, including the click listener the
        // adapter sets on lay_main.
        View row = jobList.getAdapter().getView(0, null, jobList);
        assertEquals("Android Developer", text(row, R.id.tvjobname));
        row.findViewById(R.id.lay_main).performClick();

        BhinmalJobDetailActivity detail = follow(jobs, BhinmalJobDetailActivity.class);
        assertEquals("Android Developer", text(detail.getWindow().getDecorView(), R.id.tvjobname));
        assertEquals("Infotech Solutions", text(detail.getWindow().getDecorView(), R.id.tvrequiredby));
        assertEquals("IT", text(detail.getWindow().getDecorView(), R.id.tvcategory));
        assertEquals("60,000 / Month", text(detail.getWindow().getDecorView(), R.id.tvsalary));
        detail.findViewById(R.id.btncallnow).performClick();
        // The call button leads to the dialer with ACTION_DIAL and a tel: URI, not to a direct
        // call.
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500003", dial.getDataString());
    }

    @Test
    public void allCategoriesAreFilteredAndACategoryWithoutJobsSaysSo() {
        // The category screen is built without an intent and loads all seven categories by itself.
        BhinmalJobCategoryActivity categories = Robolectric.buildActivity(BhinmalJobCategoryActivity.class).setup().get();
        final ListView lvdata = (ListView) categories.findViewById(R.id.lvdata);
        waitFor(() -> lvdata.getAdapter().getCount() == 7);

        ((EditText) categories.findViewById(R.id.edsearch)).setText("TEACH");
        waitFor(() -> lvdata.getAdapter().getCount() == 1);
        View row = lvdata.getAdapter().getView(0, null, lvdata);
        assertEquals("Teaching and Tuition", text(row, R.id.tvname));
        row.findViewById(R.id.lay_main).performClick();

        final BhinmalJobByCategoryActivity jobs = follow(categories, BhinmalJobByCategoryActivity.class);
        // A category with no jobs gives the list nothing to count, so the test waits for the empty
        // message to appear instead.
        waitFor(() -> jobs.findViewById(R.id.tvemptylayout).getVisibility() == View.VISIBLE);
        assertEquals("No jobs in this category yet", text(jobs.getWindow().getDecorView(), R.id.tvemptylayout));
        assertEquals(View.GONE, jobs.findViewById(R.id.lvdata).getVisibility());
    }

    @Test
    public void theMenuOpensTheAddAndEditJobPages() {
        Activity activity = host(new BhinmalJobsFragment());
        Menu menu = new RoboMenu(activity);
        // Creating the options panel on the host lets the hosted fragment add its items. A size of
        // two means both job items were added.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        assertEquals(2, menu.size());

        // Selecting an item through the activity passes it on to the fragment's item handling,
        // which opens the web page screen.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_add_job));
        WebBrowserActivity page = follow(activity, WebBrowserActivity.class);
        assertEquals("Add job", text(page.findViewById(R.id.toolbar), R.id.tvtitle));
        // The web view's last loaded URL must be the string resource for adding a job, read
        // through the page's own resources.
        assertEquals(page.getString(R.string.add_job_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        // The add page's intent was already taken by follow, so this follow sees only the edit
        // page's intent.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_edit_job));
        page = follow(activity, WebBrowserActivity.class);
        assertEquals("Edit job", text(page.findViewById(R.id.toolbar), R.id.tvtitle));
        assertEquals(page.getString(R.string.edit_job_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
