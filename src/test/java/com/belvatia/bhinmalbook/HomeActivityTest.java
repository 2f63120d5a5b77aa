/*
 * Checks the home screen after a login: before each test WRITE_CONTACTS is granted and the intent
 * the login screen starts is kept, and every test except the notification one builds HomeActivity
 * from that intent. The tests cover the pager of latest posts and the section tiles, a start from
 * a notification that carries a post id, drawer navigation with its back history, answers that
 * arrive for a section already left, and the drawer's web pages, profile header and logout.
 * started() and shown() read, in turn, the next activity the screen started and the fragment in
 * content_frame once pending main-looper work has run.
 */
package com.belvatia.bhinmalbook;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belvatia.apifunctions.ApiResponseListener;
import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.Global;
import com.makeramen.roundedimageview.RoundedDrawable;
import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeActivityTest extends AppTest {
    /**
     * Set anew by logIn before each test; it carries the home screen past login, and later checks
     * read the preferences that login stored, such as IS_LOGIN.
     */
    Intent toHome;

    /** Ramesh Shah logs in; the login screen's intent opens home. */
    @Before
    public void logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_CONTACTS");
        toHome = LoginActivityTest.next(LoginActivityTest.logIn("9876500001"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reads the following
     * start. It throws NullPointerException when nothing was started.
     */
    static String started(HomeActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Fragment transactions run on the main looper, so it is idled before the lookup; otherwise
     * the previous section would still be found.
     */
    static Fragment shown(HomeActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void homePagesTheLatestThreePostsAndItsTilesOpenTheSections() {
        // visible() attaches the window, so the ViewPager lays out its pages as child views that
        // the loop below can search.
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.vpPopularproducts);
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());
        // The pages kept as children are not in a set order, so the post is found by its
        // description text, not by child index.
        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tvdesc)).getText().toString().equals("Blood donation camp at Malad")) {
                page.performClick();
            }
        }
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFeedDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("102", ((NewsFeedObject) post.getSerializableExtra("object")).post_id);

        // tiles, titles and sections are parallel arrays: tile i must open DetailActivity with
        // title i and fragment i. For example, tvall gives txt_news_feed and NewsFeedFragment.
        int[] tiles = {R.id.tvall, R.id.lay_useful_contact, R.id.lay_all_contact, R.id.lay_professional,
                R.id.lay_sangh_arogyam, R.id.lay_online_jobs, R.id.lay_online_super_market};
        int[] titles = {R.string.txt_news_feed, R.string.txt_usefull_contacts, R.string.txt_search, R.string.txt_search_business,
                R.string.txt_sangh_arogyam, R.string.txt_bhinmal_jobs, R.string.txt_bhinmal_gruh_udhyog};
        Class<?>[] sections = {NewsFeedFragment.class, UsefulContactsFragment.class, SearchFragment.class, SelectBusinessFragment.class,
                SanghArogyamFragment.class, BhinmalJobsFragment.class, BhinmalGruhUdhyogFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
            assertEquals(activity.getString(titles[i]), ((TextView) detail.findViewById(R.id.tvtitle)).getText().toString());
            assertTrue(sections[i].getSimpleName(), sections[i].isInstance(detail.getFragmentManager().findFragmentById(R.id.content_frame)));
        }
    }

    @Test
    public void openedWithAPostIdItOpensThatPost() {
        // An explicit intent with from_notification 1 and id "105", as a notification would send
        // it. The post's page starts only after a delay, so the test peeks until an intent is
        // queued.
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        notification.putExtra("from_notification", 1);
        notification.putExtra("id", "105");
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, notification).setup().get();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFeedDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Mahila Mandal cooking workshop", ((NewsFeedObject) post.getSerializableExtra("object")).post_title);
    }

    @Test
    public void theDrawerOpensEachSectionAndBackWalksTheHistory() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        TextView tvtitle = (TextView) activity.findViewById(R.id.toolbar).findViewById(R.id.tvtitle);
        assertEquals("Home", tvtitle.getText().toString());

        // items and sections are parallel: menu item i must show fragment i and set the toolbar
        // title to that item's title.
        int[] items = {R.id.nav_news_feed, R.id.nav_search, R.id.nav_search_business, R.id.nav_emergency_contacts,
                R.id.nav_useful_contacts, R.id.nav_committee_member, R.id.nav_hathiloni, R.id.nav_bhamasha,
                R.id.nav_bhinmal_jobs, R.id.nav_bhinmal_gruh_udhyog, R.id.nav_sangh_arogyam};
        Class<?>[] sections = {NewsFeedFragment.class, SearchFragment.class, SelectBusinessFragment.class, EmergencyContactFragment.class,
                UsefulContactsFragment.class, CommiteeMemberFragment.class, SelectBhinmalAddressFragment.class, BhamashaFragment.class,
                BhinmalJobsFragment.class, BhinmalGruhUdhyogFragment.class, SanghArogyamFragment.class};
        // Opened first and again last, Sangh Arogyam is held once, at the top of the history.
        nav.getMenu().performIdentifierAction(R.id.nav_sangh_arogyam, 0);
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(nav.getMenu().findItem(items[i]).getTitle().toString(), tvtitle.getText().toString());
            assertTrue(sections[i].getSimpleName(), sections[i].isInstance(shown(activity)));
        }

        // Back walks the history down to the first section, then home, then asks before leaving.
        for (int i = items.length - 2; i >= 0; i--) {
            // The walk starts at items.length - 2 because the last item is already shown. With 11
            // items, the first back goes from Sangh Arogyam (10) to Bhinmal Gruh Udhyog (9), and
            // the drawer's checked item follows.
            activity.onBackPressed();
            assertTrue(sections[i].getSimpleName(), sections[i].isInstance(shown(activity)));
            assertEquals(nav.getMenu().findItem(items[i]).getTitle().toString(), tvtitle.getText().toString());
            assertEquals(items[i], nav.getCheckedItem().getItemId());
        }
        // Back from the first section lands on HomeFragment and not on the Sangh Arogyam opened
        // before the loop, since that one is held only at the top.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertEquals("Home", tvtitle.getText().toString());
        // At home, back opens an exit dialog instead of finishing, and only its positive button
        // finishes the activity.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.txt_do_you_want_to_exit), ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    /** An answer that comes after its section was left (a failed request or a failure flag) is dropped. */
    @Test
    public void aSectionLeftBeforeItsAnswerComesDropsTheAnswer() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        int[] items = {R.id.nav_news_feed, R.id.nav_search_business, R.id.nav_emergency_contacts, R.id.nav_committee_member,
                R.id.nav_hathiloni, R.id.nav_bhamasha, R.id.nav_bhinmal_jobs, R.id.nav_bhinmal_gruh_udhyog, R.id.nav_sangh_arogyam, R.id.nav_home};
        // What the section left by each step (home first) asked for.
        String[] services = {"getHomePage.php", "getHomePage.php", "getBusiness.php", "getEmergencyContacts.php", "displayCommitteeNames.php",
                "getParamparaAddress.php", "getBhamasha.php", "latestJobs.php", "getItemlist.php", "listdoctors.php"};
        // Step 0 leaves HomeFragment for the news feed, and its getHomePage.php answers are
        // replayed to HomeFragment. There is no check after the calls, so a step passes as long as
        // neither callback nor the idled looper throws on the detached fragment.
        for (int i = 0; i < items.length; i++) {
            Fragment left = shown(activity);
            nav.getMenu().performIdentifierAction(items[i], 0);
            shown(activity);
            // The section must already be detached; otherwise replaying its answers would test an
            // active fragment.
            assertFalse(left.isAdded());
            ((ApiResponseListener) left).onErrorResponse(services[i], activity.getString(R.string.txt_unable_to_connect), 404);
            ((ApiResponseListener) left).onSuccessResponse(services[i], "{\"success\":false,\"status\":false,\"message\":\"No entries\"}", 200);
            // Idling runs anything the callbacks posted, so such work fails inside this test and
            // not later.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theDrawerOpensWebPagesTheFamilyAndLogsOut() {
        final HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, toHome).setup().visible().get();
        NavigationView nav = (NavigationView) activity.findViewById(R.id.nav_view);
        // pages and urls are parallel; the last URL is the site root, written without a trailing
        // slash.
        int[] pages = {R.id.nav_contact_us, R.id.nav_support, R.id.nav_privacy_policy, R.id.nav_terms_condition, R.id.nav_about_us};
        String[] urls = {"http://community-portal.example/contact-us/", "http://community-portal.example/support/",
                "http://community-portal.example/privacy-policy/", "http://community-portal.example/terms-and-conditions/",
                "http://community-portal.example"};
        for (int i = 0; i < pages.length; i++) {
            nav.getMenu().performIdentifierAction(pages[i], 0);
            Intent browser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(urls[i], browser.getDataString());
            // Web pages open in a browser and the home fragment stays.
            assertTrue(shown(activity) instanceof HomeFragment);
        }

        View header = nav.getHeaderView(0);
        // The header shows the logged-in member, and the check passes once its photo has been
        // replaced by the 100 px resized picture.
        assertEquals("Ramesh Shah", ((TextView) header.findViewById(R.id.tvname)).getText().toString());
        final RoundedImageView photo = (RoundedImageView) header.findViewById(R.id.ivprofilepic);
        // Picasso hands over its results after a short delay, so the clock is moved on while waiting.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return ((RoundedDrawable) photo.getDrawable()).getSourceBitmap().getWidth() == 100;
        });
        header.performClick();
        assertEquals(EditMemberListActivity.class.getName(), started(activity));

        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog logout = (AlertDialog) ShadowDialog.getLatestDialog();
        // Declining logout keeps the login: the default passed is false, so reading true means a
        // stored true.
        logout.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        assertTrue(BhinmalBookApplication.sharedPref.getBoolean("IS_LOGIN", false));
        nav.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming logout starts LoginActivity and finishes home. Its defaults differ from the
        // expected values, so IS_LOGIN must be stored as false and MAIN_PERSON stored as empty.
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
        assertFalse(BhinmalBookApplication.sharedPref.getBoolean("IS_LOGIN", true));
        assertEquals("", Global.getPreference("MAIN_PERSON", "-"));
    }
}
