/*
 * Tests three contact screens: the emergency contacts list, the useful contact categories with
 * each category's contacts, and the doctors list. Each screen is hosted or built, waits for the
 * server's rows, filters them by typing into edsearch, and then calls a contact. A contact with
 * several numbers offers them in a chooser dialog, and callThroughChooser checks that dialog's
 * list and picks one. The BhinmalJobsTest file reuses host and text from here.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.models.UsefulCategoryObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Emergency contacts, useful contacts and doctors: lists filtered by name, numbers to call. */
public class CommunityContactsTest extends AppTest {

    /** HomeActivity hosts these fragments in the app; a plain activity does here. */
    static Activity host(Fragment fragment) {
        // setup takes the plain activity through create, start and resume, so it can take a
        // fragment at once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist as soon as host returns.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    static String text(View view, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if the view lacks the id.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a row that has not been laid out, and
        // then itemView throws. This helper therefore only reaches rows already on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for the message Global.showAlertDialog posts (the progress dialog is an AlertDialog too). */
    static String alertMessage() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        // The message is read only after the wait has passed over any progress dialog.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Picks a number in the contact's chooser and returns the dialer intent it starts. */
    static Intent callThroughChooser(Activity activity, View row, int pick, String... numbers) {
        row.findViewById(R.id.ibcall).performClick();
        // The call button opens a support-library AlertDialog whose list holds the contact's
        // numbers.
        ListView offered = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog must offer exactly the given numbers, in the given order.
        assertEquals(numbers.length, offered.getAdapter().getCount());
        for (int i = 0; i < numbers.length; i++) {
            assertEquals(numbers[i], offered.getAdapter().getItem(i));
        }
        shadowOf(offered).performItemClick(pick);
        // The pick index selects the number, and the dialer intent is read from the activity that
        // owns the row.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void emergencyContactsAreFilteredByNameAndCalledThroughTheirNumbers() {
        Activity activity = host(new EmergencyContactFragment());
        final RecyclerView rvdata = (RecyclerView) activity.findViewById(R.id.rvdata);
        EditText edsearch = (EditText) activity.findViewById(R.id.edsearch);
        waitFor(() -> rvdata.getAdapter().getItemCount() == 6);
        assertEquals("Sangh Blood Bank Helpline", text(row(rvdata, 3), R.id.tvname));
        // The numbers are joined with each one followed by a space, and the separator is " ,":
        // three numbers give "a ,b ,c ".
        assertEquals("9876501001 ,9876501002 ,022-24109900 ", text(row(rvdata, 3), R.id.tvphonenumber));

        // Uppercase "AMB" finds "Ambulance", so the filter ignores case.
        edsearch.setText("AMB");
        waitFor(() -> rvdata.getAdapter().getItemCount() == 1);
        assertEquals("Ambulance", text(row(rvdata, 0), R.id.tvname));
        // Index 1 picks the second number offered, so the dialer gets 108.
        Intent dial = callThroughChooser(activity, row(rvdata, 0), 1, "102", "108");
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:108", dial.getDataString());

        // Clearing the search brings every contact back.
        edsearch.setText("");
        waitFor(() -> rvdata.getAdapter().getItemCount() == 6);

        // A search with a space still matches across the words of a longer name.
        edsearch.setText("seva dal");
        waitFor(() -> rvdata.getAdapter().getItemCount() == 1);
        assertEquals("Jain Seva Dal Volunteers", text(row(rvdata, 0), R.id.tvname));
        row(rvdata, 0).findViewById(R.id.ibcall).performClick();
        // A contact without numbers shows a toast in place of the chooser.
        assertEquals("No number found for this contact.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUsefulCategoryOpensItsContactsToCall() {
        Activity activity = host(new UsefulContactsFragment());
        final ListView lvdata = (ListView) activity.findViewById(R.id.lvdata);
        waitFor(() -> lvdata.getAdapter().getCount() == 4);
        // getChildAt reads a row the ListView has already laid out, not one built fresh by the
        // adapter.
        assertEquals("Hospitals", text(lvdata.getChildAt(0), R.id.tvname));

        ((EditText) activity.findViewById(R.id.edsearch)).setText("school");
        waitFor(() -> lvdata.getAdapter().getCount() == 1);
        lvdata.getChildAt(0).findViewById(R.id.lay_main).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UsefulContactActivity.class.getName(), opened.getComponent().getClassName());

        // The started intent carries the category, and the new screen loads that category's
        // contacts from it.
        UsefulContactActivity contacts = Robolectric.buildActivity(UsefulContactActivity.class, opened).setup().get();
        final RecyclerView rvdata = (RecyclerView) contacts.findViewById(R.id.rvdata);
        waitFor(() -> rvdata.getAdapter().getItemCount() == 2);
        assertEquals("Schools", text(contacts.findViewById(R.id.toolbar), R.id.tvtitle));
        assertEquals("Jain Vidyalaya", text(row(rvdata, 0), R.id.tvname));
        assertEquals("Parshvanath English School", text(row(rvdata, 1), R.id.tvname));
        // Index 0 picks the mobile number, not the landline after it.
        Intent dial = callThroughChooser(contacts, row(rvdata, 0), 0, "9876502002", "02969-221100");
        assertEquals("tel:9876502002", dial.getDataString());

        // A contact that the answer sends without a name is listed blank, and a search passes over it.
        contacts.onSuccessResponse("getUsefullContacts.php", "{\"success\":true,\"message\":\"\",\"items\":[{\"name\":null,\"mobile\":[\"9876502009\"]}]}", 200);
        waitFor(() -> rvdata.getAdapter().getItemCount() == 3);
        assertEquals("", text(row(rvdata, 2), R.id.tvname));
        ((EditText) contacts.findViewById(R.id.edsearch)).setText("english");
        // The search skips the row whose name is null and still finds the one match.
        waitFor(() -> rvdata.getAdapter().getItemCount() == 1);
        assertEquals("Parshvanath English School", text(row(rvdata, 0), R.id.tvname));
    }

    @Test
    public void aCategoryTheServerNoLongerHasShowsItsMessage() {
        UsefulCategoryObject gone = new UsefulCategoryObject();
        // An id the server does not know, so it answers with its message for an unknown category.
        gone.id = "99";
        gone.name = "Tailors";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsefulContactActivity.class);
        intent.putExtra("object", gone);
        UsefulContactActivity contacts = Robolectric.buildActivity(UsefulContactActivity.class, intent).setup().get();

        assertEquals("Unknown category", alertMessage());
        // The screen still has an adapter, holding no items.
        assertEquals(0, ((RecyclerView) contacts.findViewById(R.id.rvdata)).getAdapter().getItemCount());
    }

    @Test
    public void doctorsAreFilteredByNameAndCalled() {
        Activity activity = host(new SanghArogyamFragment());
        final RecyclerView rvdata = (RecyclerView) activity.findViewById(R.id.rvdata);
        waitFor(() -> rvdata.getAdapter().getItemCount() == 4);
        assertEquals("Dr. Priya Mehta", text(row(rvdata, 0), R.id.tvname));
        assertEquals("Paediatrics", text(row(rvdata, 0), R.id.tvspeciality));
        assertEquals("Mehta Child Clinic", text(row(rvdata, 0), R.id.tvclinic));

        ((EditText) activity.findViewById(R.id.edsearch)).setText("jain");
        waitFor(() -> rvdata.getAdapter().getItemCount() == 1);
        assertEquals("Dr. Anil Jain", text(row(rvdata, 0), R.id.tvname));
        // This call button starts the dialer at once, with no chooser in between.
        row(rvdata, 0).findViewById(R.id.ibcall).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876504001", dial.getDataString());
    }
}
