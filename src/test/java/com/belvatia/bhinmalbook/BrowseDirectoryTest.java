/*
 * Walks the directory's browse screens: the address levels, the pole, gharana, business and Mumbai
 * pickers, and the contact list they lead to. The tests use DirectoryTest's helpers throughout.
 * tap waits for a list, clicks the row with a given name and returns the intent it started. start
 * checks that intent's target and builds the screen from it, so the extras each screen sets carry
 * into the next. The two local helpers confirm that a picker opens the keyword search screen and
 * wait until that screen has an adapter.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvatia.utils.Global;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseDirectoryTest extends DirectoryTest {

    /**
     * Fails unless the intent opens the keyword search screen, and returns its "keyword" extra,
     * which is null if the extra is absent.
     */
    static String keyword(Intent intent) {
        assertEquals(SearchContactByKeywordActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("keyword");
    }

    /**
     * This waits only for an adapter to be set, not for any rows. A keyword with no contacts
     * leaves the adapter null, so loaded suits only keywords that have contacts.
     */
    static RecyclerView loaded(Activity screen) {
        final RecyclerView list = screen.findViewById(R.id.rvdata);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void placesOpenLevelByLevelDownToTheContactsOfALeaf() {
        Activity home = host(new SearchFragment());
        home.findViewById(R.id.btnaddress).performClick();
        // The address button queued this intent on the hosting activity.
        SelectAddressActivity states = start(SelectAddressActivity.class, shadowOf(home).getNextStartedActivity());
        Intent districts = tap(states, "Rajasthan");
        // The names are read only after tap, because tap has already waited for the states list to
        // load.
        assertEquals(asList("Rajasthan", "Maharashtra", "Gujarat", "Karnataka"), names((ListView) states.findViewById(R.id.lvdata)));
        // The intent for the next level carries the tapped state's id as parent_id.
        assertEquals("1", districts.getStringExtra("parent_id"));
        // Each level is the same SelectAddressActivity class, and only the parent_id extra changes
        // what it lists.
        Intent cities = tap(start(SelectAddressActivity.class, districts), "Jalore District");
        SelectAddressActivity places = start(SelectAddressActivity.class, cities);
        // Tapping a place with no further level opens the contact screen instead of another level.
        Intent contacts = tap(places, "Bhinmal");
        assertEquals(asList("Bhinmal", "Jalore", "Sanchore"), names((ListView) places.findViewById(R.id.lvdata)));

        SearchContactByKeywordActivity screen = start(SearchContactByKeywordActivity.class, contacts);
        assertEquals("Bhinmal", ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals(asList("Ramesh Kantilal Shah", "Suresh Hastimal Kothari", "Dinesh Jawanmal Doshi"), names(loaded(screen)));
        // The tab strip stays hidden for an ordinary place. Compare the hathiloni case below,
        // where it is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.lay_tab).getVisibility());
    }

    @Test
    public void polesGharanasBusinessesAndMumbaiPlacesOpenTheirKeyword() {
        Activity home = host(new SearchFragment());
        home.findViewById(R.id.btnselectparampara).performClick();
        Intent pole = tap(start(SelectParamparaAddressActivity.class, shadowOf(home).getNextStartedActivity()), "Kothari Vas");
        assertEquals("Kothari Vas", keyword(pole));
        home.findViewById(R.id.btnselectgharana).performClick();
        assertEquals("Doshi Pol", keyword(tap(start(SelectGharanaActivity.class, shadowOf(home).getNextStartedActivity()), "Doshi Pol")));
        // The business picker is a fragment, so host puts it in a plain activity before tap reads
        // its list.
        assertEquals("Doctor", keyword(tap(host(new SelectBusinessFragment()), "Doctor")));
        assertEquals("Dadar East", keyword(tap(Robolectric.buildActivity(SelectMumbaiAddressActivity.class).setup().get(), "Dadar East")));

        // The pole intent captured at the start still opens its contacts after the other pickers
        // have run.
        SearchContactByKeywordActivity screen = start(SearchContactByKeywordActivity.class, pole);
        assertEquals(asList("Suresh Hastimal Kothari", "Manju Suresh Kothari", "Rahul Suresh Kothari"), names(loaded(screen)));
    }

    @Test
    public void hathiLoniSplitsAPoleIntoTakesAndDoesNotTakeLoni() throws Exception {
        Intent intent = tap(host(new SelectBhinmalAddressFragment()), "Moti Pol");
        // The default of false makes a missing extra fail the check, just as a false one would.
        assertTrue(intent.getBooleanExtra("hathiloni", false));
        SearchContactByKeywordActivity screen = start(SearchContactByKeywordActivity.class, intent);
        RecyclerView list = loaded(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lay_tab).getVisibility());
        RadioButton takes = screen.findViewById(R.id.radtakesloni), notTakes = screen.findViewById(R.id.radnottakesloni);
        // Each tab label carries the size of its group, three and three. The list opens on the
        // first group.
        assertEquals("Takes loni (3)", takes.getText().toString());
        assertEquals("Does not take loni (3)", notTakes.getText().toString());
        assertEquals(asList("Ramesh Kantilal Shah", "Sunita Ramesh Shah", "Amit Ramesh Shah"), names(list));

        // The radio button swaps the rows of the same RecyclerView, so list still points to the
        // shown list.
        notTakes.performClick();
        assertEquals(asList("Vikram Mohanlal Shah", "Neha Vikram Shah", "Kunal Vikram Shah"), names(list));
        // Ticking the second row's checkbox adds that contact to the shared selection in Global.
        // The stored name is the first name alone, not the full name the row shows.
        row(list, 1).findViewById(R.id.cbselected).performClick();
        assertEquals("Neha", Global.getSelectedContactList().get(0).name);

        // Where the folder cannot be made, nothing is written and no success is claimed.
        new File(Environment.getExternalStorageDirectory(), "Bhinmal_Contacts").createNewFile();
        screen.findViewById(R.id.btnexport).performClick();
        assertEquals(string(R.string.txt_some_thing_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersWithTheFlagFalseShowTheirMessage() {
        // A hand-made intent with a parent_id whose answer has no locations, so the server's flag
        // is false and its message is shown as an alert.
        Intent leaf = new Intent().setClassName("com.belvatia.bhinmalbook", SelectAddressActivity.class.getName()).putExtra("parent_id", "111");
        start(SelectAddressActivity.class, leaf);
        // alert() returns null until a dialog exists, so the test waits for the exact message
        // instead of asserting at once.
        waitFor(() -> "No locations found".equals(alert()));

        Intent nobody = new Intent().setClassName("com.belvatia.bhinmalbook", SearchContactByKeywordActivity.class.getName()).putExtra("keyword", "Karnataka");
        SearchContactByKeywordActivity screen = start(SearchContactByKeywordActivity.class, nobody);
        waitFor(() -> "No contacts found for \"Karnataka\"".equals(alert()));
        // With no contacts the screen never sets an adapter, which is why loaded is not used here.
        assertNull(((RecyclerView) screen.findViewById(R.id.rvdata)).getAdapter());
        // With no contacts there is nothing to export.
        screen.findViewById(R.id.btnexport).performClick();
        // No toast at all was shown, neither success nor failure.
        assertNull(ShadowToast.getLatestToast());
    }
}
