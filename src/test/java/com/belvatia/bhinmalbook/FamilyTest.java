/*
 * Drives the family screen, ViewContactActivity, against the server's data in Robolectric. One
 * test reaches it the way a user does, from a name search, then checks the head's details and
 * photo, the member rows, a member's dialog and the call, email and save-to-phone buttons. The
 * other starts the screen straight from a contacts id, through family(), to check the under-review
 * alert and the toast for a member without numbers. Each photo check moves the main looper's clock
 * in 250 ms steps until the resized 100 px picture has been handed over.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.adapters.MembersContactsAdapter;
import com.belvatia.apifunctions.Api;
import com.belvatia.models.ContactsObject;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FamilyTest extends DirectoryTest {

    /**
     * Starts the family screen for a contact that has only contacts_id and name filled in, so
     * anything else shown must come from the screen's own loading.
     */
    static ViewContactActivity family(String contactsId, String name) {
        ContactsObject contact = new ContactsObject();
        contact.contacts_id = contactsId;
        contact.name = name;
        // setClassName with the app package gives an explicit intent; the ContactsObject travels
        // as the "contact_object" extra, so it must be Serializable or Parcelable for this
        // putExtra to compile.
        Intent intent = new Intent().setClassName("com.belvatia.bhinmalbook", ViewContactActivity.class.getName())
                .putExtra("contact_object", contact);
        return start(ViewContactActivity.class, intent);
    }

    /**
     * Reads a TextView from either a Dialog or an Activity, so one helper checks both the screen
     * and a member's dialog; any other parent throws ClassCastException.
     */
    static String text(Object parent, int id) {
        TextView view = parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return view.getText().toString();
    }

    @Test
    public void aContactTapShowsTheFamilyAndItsActions() {
        // The adapter is set only once the search results are in, so the test waits for it before
        // tapping the first row.
        SearchContactActivity search = SearchByNameTest.open("Mahendra");
        final RecyclerView found = search.findViewById(R.id.rvdata);
        waitFor(() -> found.getAdapter() != null);
        // The click goes to the row's lay_main view, and the intent it starts is what builds the
        // screen below.
        row(found, 0).findViewById(R.id.lay_main).performClick();
        final ViewContactActivity screen = start(ViewContactActivity.class, shadowOf(search).getNextStartedActivity());

        final RecyclerView members = screen.findViewById(R.id.rvdata);
        // Waiting for at least one member row also gives the head's fields time to be filled
        // before they are read.
        waitFor(() -> members.getAdapter().getItemCount() > 0);
        assertEquals("Mahendra's Family Information", text(screen, R.id.tvtitle));
        assertEquals(asList("Mahendra Babulal Mehta", "Mehta Jewellers", "Sanghvi Pol", "B Positive", "30/11/1958", "B.Com",
                "B-7 Shanti Park, Borivali West, Mumbai"), asList(text(screen, R.id.tvhead), text(screen, R.id.tvbusinessname),
                text(screen, R.id.tvlocation), text(screen, R.id.tvbloodgroup), text(screen, R.id.tvbirthdate),
                text(screen, R.id.tveduction), text(screen, R.id.tvaddress)));
        // The head's photo, served by the server and resized to 100 px, replaces the 96 px placeholder
        // (Picasso hands decoded pictures over in timed batches, so the clock has to move).
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((RoundedDrawable) ((ImageView) screen.findViewById(R.id.ivprofilepic)).getDrawable()).getSourceBitmap().getWidth() == 100;
        });
        // Row 1 is Priya, so her relation must read "Daughter"; the same row opens her dialog
        // further on.
        assertEquals(asList("Kavita Mahendra Mehta", "Priya Mahendra Mehta"), names(members));
        assertEquals("Daughter", ((TextView) row(members, 1).findViewById(R.id.tvrelation)).getText().toString());
        // A row that showed a member's photo and relation and is reused for a member whose photo
        // and relation are "-" shows the placeholder (96 px) and no relation.
        ContactsObject son = new ContactsObject(), none = new ContactsObject();
        son.relation_to_main_person = "Son";
        son.contact_image = Api.MainUrl + "images/son.png";
        // The chained assignment sets both the relation and the image to "-".
        none.relation_to_main_person = none.contact_image = "-";
        MembersContactsAdapter adapter = new MembersContactsAdapter(screen, asList(son, none), screen);
        // One holder is created and bound twice, the way RecyclerView reuses a view. Binding
        // position 0 first leaves the son's photo and relation in it, which the bind to position 1
        // must then clear.
        MembersContactsAdapter.ViewHolder reused = adapter.createViewHolder(members, 0);
        final ImageView photo = (ImageView) reused.itemView.findViewById(R.id.ivprofilepic);
        adapter.bindViewHolder(reused, 0);
        // Waiting for the son's 100 px photo before the rebind makes the later 96 px check show
        // that the placeholder replaced a finished load.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return ((RoundedDrawable) photo.getDrawable()).getSourceBitmap().getWidth() == 100;
        });
        adapter.bindViewHolder(reused, 1);
        assertEquals("", ((TextView) reused.itemView.findViewById(R.id.tvrelation)).getText().toString());
        assertEquals(96, ((RoundedDrawable) photo.getDrawable()).getSourceBitmap().getWidth());

        row(members, 1).performClick();
        Dialog member = ShadowDialog.getLatestDialog();
        assertEquals(asList("Priya Mehta", "Mehta Child Clinic", "MBBS, MD Paediatrics"),
                asList(text(member, R.id.tvhead), text(member, R.id.tvbusinessname), text(member, R.id.tveduction)));
        member.findViewById(R.id.imageButton).performClick();

        screen.findViewById(R.id.ibcall).performClick();
        // The call button lists four numbers in a support AlertDialog. Picking entry 1 dials
        // 9876500019 with ACTION_DIAL, which opens the dialer instead of calling.
        ListView numbers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(4, numbers.getCount());
        assertEquals("022-28905678", numbers.getItemAtPosition(2));
        shadowOf(numbers).performItemClick(1);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9876500019", dial.getDataString());

        screen.findViewById(R.id.ibemail).performClick();
        assertEquals("mailto:mahendra.mehta@example.com", shadowOf(screen).getNextStartedActivity().getDataString());

        // Saving writes the head's name, mobile number and email to the phone's contacts, and
        // savedToPhone reads them back in that order.
        screen.findViewById(R.id.ibwhatsapp).performClick();
        assertEquals(asList("Mahendra Babulal Mehta", "9876500011", "mahendra.mehta@example.com"), savedToPhone());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The contact has been saved"));
        // Refused by the phone (contacts permission withdrawn), the save is not reported as done.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        screen.findViewById(R.id.ibwhatsapp).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Exception: "));
    }

    @Test
    public void aFamilyUnderReviewAndAMemberWithoutNumbersAreTurnedAway() {
        // Id 13 gets an alert instead of a filled screen, so the started activity is not kept.
        family("13", "Pravin");
        waitFor(() -> "This family's details are under review".equals(alert()));

        ViewContactActivity screen = family("15", "Vikram");
        final RecyclerView members = screen.findViewById(R.id.rvdata);
        waitFor(() -> members.getAdapter().getItemCount() > 0);
        // In family 15 the second member, Kunal Shah, has no numbers, so his dialog's call button
        // shows a toast instead of a number list.
        row(members, 1).performClick();
        assertEquals("Kunal Shah", text(ShadowDialog.getLatestDialog(), R.id.tvhead));
        ShadowDialog.getLatestDialog().findViewById(R.id.ibcall).performClick();
        assertEquals(string(R.string.txt_number_not_found), ShadowToast.getTextOfLatestToast());
    }
}
