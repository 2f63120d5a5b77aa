/*
 * Exercises the search-by-name screens in Robolectric. It covers the home fragment's search
 * button, SearchContactActivity's result list, its business chips and filter box, the empty-result
 * state, a hand-fed answer with null fields, and paging driven by metaObject. Each test acts
 * through clicks and setText, then polls the list or meta with waitFor before asserting names and
 * counts. open(name), also used by SelectionExportTest, lands straight on the results screen for a
 * given query.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.models.ContactsObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SearchByNameTest extends DirectoryTest {

    /**
     * Builds the intent the way the search button would, with the query under the "name" extra.
     * setup() then runs the activity through its creation and resume. The search answer may still
     * be pending afterwards, so callers wait on the list before reading it.
     */
    static SearchContactActivity open(String name) {
        Intent intent = new Intent().putExtra("name", name);
        intent.setClassName("com.belvatia.bhinmalbook", SearchContactActivity.class.getName());
        return Robolectric.buildActivity(SearchContactActivity.class, intent).setup().get();
    }

    @Test
    public void aNameListsItsMatchesWhichBusinessChipsAndTypingNarrow() {
        // Pressing search with an empty box must raise the please-enter-name alert and start
        // nothing. Idling the main looper lets the posted dialog show before alert() reads it.
        Activity home = host(new SearchFragment());
        home.findViewById(R.id.btnsearch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.txt_please_enter_name), alert());
        assertNull(shadowOf(home).getNextStartedActivity());

        ((EditText) home.findViewById(R.id.edsearch)).setText("Shah");
        home.findViewById(R.id.btnsearch).performClick();
        // Takes the intent the second click fired so it can be started as the real result screen
        // below.
        Intent next = shadowOf(home).getNextStartedActivity();

        SearchContactActivity screen = start(SearchContactActivity.class, next);
        final RecyclerView contacts = screen.findViewById(R.id.rvdata);
        // The test treats the adapter being set as the sign that the first answer has been shown.
        waitFor(() -> contacts.getAdapter() != null);
        assertEquals(asList("Ramesh Kantilal Shah", "Sunita Ramesh Shah", "Amit Ramesh Shah",
                "Vikram Mohanlal Shah", "Neha Vikram Shah", "Kunal Vikram Shah"), names(contacts));
        RecyclerView chips = screen.findViewById(R.id.rvbusiness);
        // Chip 0 is the catch-all "All Shah" built from the query. The rest are the distinct
        // professions of the listed contacts, in the order they first appear.
        assertEquals(asList("All Shah", "Textiles", "Software Engineer", "Hardware", "Pharmacy"), names(chips));

        // Chip 3 (Hardware) keeps only the two contacts with that profession out of the six. Chip
        // 0 then brings all six back.
        row(chips, 3).performClick();
        assertEquals(asList("Vikram Mohanlal Shah", "Kunal Vikram Shah"), names(contacts));
        row(chips, 0).performClick();
        assertEquals(6, contacts.getAdapter().getItemCount());

        ((EditText) screen.findViewById(R.id.edsearch)).setText("neha");
        // The filter box narrows the rows already loaded, ignoring case: "neha" leaves only one
        // row, so the wait is on a count of 1.
        waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        assertEquals(asList("Neha Vikram Shah"), names(contacts));
    }

    @Test
    public void noMatchesSayNoResultsAndAnEmptyNameIsRefused() {
        SearchContactActivity screen = open("Zubin");
        final TextView empty = screen.findViewById(R.id.tvemptylayout);
        // A query with no hits is expected to show the empty view rather than an empty list.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No results", empty.getText().toString());
        // With no results there is nothing to export.
        screen.findViewById(R.id.btnexport).performClick();
        // No toast at all, neither success nor error, is how the test sees that export did
        // nothing.
        assertNull(ShadowToast.getLatestToast());

        ((EditText) screen.findViewById(R.id.edsearchtext)).setText("");
        screen.findViewById(R.id.btnsearch).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.txt_please_enter_name), alert());
    }

    @Test
    public void aContactWithNullValuesIsListedAndTypingStillNarrows() {
        SearchContactActivity screen = open("Zubin");
        // Waiting for the real no-hit answer first means it cannot arrive after, and replace, the
        // answer fed in below.
        waitFor(() -> screen.findViewById(R.id.tvemptylayout).getVisibility() == View.VISIBLE);
        // An answer may send null for a value it lacks: no father's name, surname or whatsapp.
        screen.onSuccessResponse("search.php", "{\"success\":true,\"message\":\"\",\"items\":[{\"name\":\"Zubin\","
                + "\"father_name\":null,\"surname\":null,\"whatsapp\":null,\"phone\":\"022-24100000\"},"
                + "{\"name\":\"Zubin\",\"father_name\":\"Rustom\",\"surname\":\"Irani\",\"mobile\":[\"9876500900\"]}]}", 200);
        final RecyclerView contacts = screen.findViewById(R.id.rvdata);
        waitFor(() -> contacts.getAdapter() != null);
        // The first contact's null father's name and surname drop out of the shown name, leaving
        // just "Zubin". The second shows all three parts.
        assertEquals(asList("Zubin", "Zubin Rustom Irani"), names(contacts));
        // The phone of the row with null fields still shows.
        assertEquals("022-24100000", ((TextView) row(contacts, 0).findViewById(R.id.tvphonenumber)).getText().toString());
        ((EditText) screen.findViewById(R.id.edsearch)).setText("irani");
        waitFor(() -> contacts.getAdapter().getItemCount() == 1);
        assertEquals(asList("Zubin Rustom Irani"), names(contacts));
    }

    @Test
    public void asksForTheLastPageAndNothingAfterMetaPageZero() {
        SearchContactActivity screen = open("Mumbai");
        final RecyclerView contacts = screen.findViewById(R.id.rvdata);
        waitFor(() -> contacts.getAdapter() != null);
        // More than 10 contacts live in Mumbai (other tests may add or move some): page 1 holds
        // 10, and the answer names page 2 of 2.
        assertEquals(10, contacts.getAdapter().getItemCount());
        // metaObject.page holds the next page to ask for, so 2 after the first page of a two-page
        // answer.
        assertEquals(2, screen.metaObject.page);
        assertEquals(2, screen.metaObject.total_pages);
        int all = screen.metaObject.total_records;
        String first = names(contacts).get(0);
        // Scrolled to the end: page 2 is the last page, so it is asked for and added below page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 5000 pixels is far enough to reach the end of ten rows and fire the load of the next
        // page.
        contacts.scrollBy(0, 5000);
        // Page 0 is the answer's way of saying no page follows, so the wait ends once page 2 has
        // been handled.
        waitFor(() -> screen.metaObject.page == 0);
        // The rows now match total_records. The unchanged first row shows page 2 was appended, not
        // swapped in.
        assertEquals(all, contacts.getAdapter().getItemCount());
        assertEquals(first, names(contacts).get(0));
        // The last row opens its own contact.
        row(contacts, all - 1).findViewById(R.id.lay_main).performClick();
        ContactsObject opened = (ContactsObject) shadowOf(screen).getNextStartedActivity().getSerializableExtra("contact_object");
        // The started intent must carry the same contact the adapter data holds at the last index.
        assertEquals(screen.data.get(all - 1).contacts_id, opened.contacts_id);
        // After meta.page 0, the scroll listener asks for nothing more (and shows no progress dialog).
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(contacts, "mScrollListeners");
        ((EndlessRecyclerViewScrollListener) listeners.get(0)).onLoadMore(2, all);
        ShadowLooper.idleMainLooper();
        // A progress dialog shown during an earlier load must be gone, and no new one shown.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(all, contacts.getAdapter().getItemCount());

        // A second query typed here pages from its own start: "a" matches every Mumbai contact
        // and more, so it too has two pages, and scrolled to its end it shows all of its own
        // results.
        ((EditText) screen.findViewById(R.id.edsearchtext)).setText("a");
        screen.findViewById(R.id.btnsearch).performClick();
        waitFor(() -> screen.metaObject.page != 1);
        // The total differs from the Mumbai count, which proves the meta now comes from the new
        // query, not the old one.
        int second = screen.metaObject.total_records;
        assertNotEquals(all, second);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        contacts.scrollBy(0, 5000);
        waitFor(() -> screen.metaObject.page == 0);
        // After scrolling to its own last page, the second query's rows number exactly its own
        // total_records.
        assertEquals(second, contacts.getAdapter().getItemCount());
    }
}
