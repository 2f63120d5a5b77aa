/*
 * Edits one seeded family end to end through the edit screens, logged in as the family's head.
 * logIn stores that head's record from checkNumber.php as PREF_USER before each test, and the
 * screens read it from there. showList opens the member list, or pauses and resumes it, and waits
 * until a new adapter is filled. rows and row read that adapter's rows but not its footer. After
 * each save, profile re-reads the family from getUserProfile.php so the test can check what the
 * server stored. post, open, type, click, pickPhoto and alertAfterClick come from the base
 * classes.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvatia.utils.Global;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3: Vikram Shah (seed family 15) edits his family from EditMemberListActivity. The edits leave
 * names, numbers and places as they are, so other screens' tests find the family unchanged.
 */
public class EditFamilyTest extends FamilyFormTest {
    /**
     * The controller is kept between showList calls, so a later call resumes the same list
     * activity instead of building another.
     */
    ActivityController<EditMemberListActivity> list;
    ListView members;

    @Before
    public void logIn() throws Exception {
        JsonObject answer = post("checkNumber.php", "mobile", "9876500051");
        // The first item of the server's answer is the logged-in user that the edit screens act
        // for.
        Global.storePreference("PREF_USER", answer.getAsJsonArray("items").get(0).toString());
    }

    @Test
    public void editsTheHeadAndAMemberAndAddsOneAtOnce() throws Exception {
        showList();
        assertEquals("Vikram Mohanlal Shah", text(list.get(), R.id.tvname));
        assertEquals("Shah Hardware Mart", text(list.get(), R.id.tvorganization));
        assertTrue(rows().contains("Neha Vikram Shah / Daughter"));
        assertTrue(rows().contains("Kunal Vikram Shah / Son"));

        // The head: EditMemberActivity shows the stored record and saves through editRecord.php.
        click(list.get(), R.id.lay_main_person);
        // open builds the edit screen that the click on the head's layout started.
        Activity head = open(list.get());
        assertEquals("9876500051", text(head, R.id.edmobile1));
        assertEquals("Jain Mandir Marg", text(head, R.id.edbhinmaladdress));
        assertTrue(((RadioButton) head.findViewById(R.id.rbaccept)).isChecked());
        type(head, R.id.ededucation, "B.E. Mechanical");
        click(head, R.id.btnsave);
        // The screen finishes only after the save succeeds, so waiting for isFinishing waits for
        // the server's answer.
        waitFor(head::isFinishing);
        assertEquals("Details updated successfully", ShadowToast.getTextOfLatestToast());
        // The server's stored profile must now hold the new education under main_person.
        assertEquals("B.E. Mechanical", profile().getAsJsonArray("main_person").get(0).getAsJsonObject().get("education").getAsString());

        // A member: EditSubMemberActivity shows the stored relation and sends a new photo.
        showList();
        row("Neha Vikram Shah").performClick();
        Activity neha = open(list.get());
        assertEquals("Daughter", text(neha, R.id.edrelation));
        type(neha, R.id.edemail, "neha.pharmacy@example.com");
        pickPhoto(neha);
        click(neha, R.id.btnsave);
        waitFor(neha::isFinishing);
        assertEquals("Details updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject saved = member(profile(), "Neha");
        // Joining the two values checks the e-mail and the unchanged relation in one assertion.
        assertEquals("neha.pharmacy@example.com Daughter", saved.get("email").getAsString() + " " + saved.get("relation_to_main_person").getAsString());
        // The stored image URL must serve exactly the bytes of the picked photo.
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), get(saved.get("contact_image").getAsString()));

        // The footer adds a member to the family at once.
        showList();
        ListAdapter adapter = members.getAdapter();
        // The footer is the adapter's last item, and clicking it starts the add-member screen.
        adapter.getView(adapter.getCount() - 1, null, members).performClick();
        // peek leaves the intent in the queue, so open can still build the screen from it. The
        // parent_id is the family's id.
        assertEquals("15", shadowOf(list.get()).peekNextStartedActivity().getStringExtra("parent_id"));
        Activity added = open(list.get());
        type(added, R.id.edfirstname, "Tanvi");
        type(added, R.id.edmiddlename, "Rajesh");
        type(added, R.id.edlastname, "Bafna");
        type(added, R.id.edmobile1, "9876500931");
        // Validation runs in order. Missing the relation gives the required-details message first,
        // and only a complete form asks for a checked number.
        assertEquals(str(R.string.txt_please_fill_required_details), alertAfterClick(added, R.id.btnsave));
        type(added, R.id.edrelation, "Daughter-in-law");
        assertEquals(str(R.string.txt_please_check_mobile_number1), alertAfterClick(added, R.id.btnsave));
        assertEquals("This mobile number is available", alertAfterClick(added, R.id.btncheck1));
        type(added, R.id.edmobile1, "9876500932"); // edited after its check
        // Changing the number after a check makes the save ask for a fresh check.
        assertEquals(str(R.string.txt_please_check_mobile_number1), alertAfterClick(added, R.id.btnsave));
        // Its answer is not asserted; this check only marks the current number as checked so the
        // save can go through.
        alertAfterClick(added, R.id.btncheck1);
        click(added, R.id.btnsave);
        waitFor(added::isFinishing);
        assertEquals("Member added successfully", ShadowToast.getTextOfLatestToast());
        showList();
        assertTrue(rows().contains("Tanvi Rajesh Bafna / Daughter-in-law"));
    }

    @Test
    public void aRefusedEditShowsTheServersMessageAndStays() throws Exception {
        showList();
        row("Kunal Vikram Shah").performClick();
        Activity kunal = open(list.get());
        assertEquals("Son", text(kunal, R.id.edrelation));
        type(kunal, R.id.edrelation, "");
        // Clearing the relation is caught on the device before anything is sent.
        assertEquals(str(R.string.txt_please_fill_required_details), alertAfterClick(kunal, R.id.btnsave));
        // The form does not ask to check a typed number; the server refuses one in use.
        type(kunal, R.id.edrelation, "Son");
        type(kunal, R.id.edmobile1, "9876500001");
        // The refusal comes from the server's answer and is shown as an alert with its message.
        assertEquals("Mobile number 9876500001 is already in use", alertAfterClick(kunal, R.id.btnsave));
        assertTrue(!kunal.isFinishing());
        // The profile still holds an empty mobile1 for this member, so the refused number was not
        // stored.
        assertEquals(0, member(profile(), "Kunal").get("mobile1").getAsString().length());
    }

    /** (Re)opens the list and waits for the family from getUserProfile.php. */
    void showList() {
        // The old adapter is captured so that the wait below needs a new one, not the one left
        // from before.
        final ListAdapter before = members == null ? null : members.getAdapter();
        // The first call builds and sets up the list. Later calls pause and resume it, and the
        // resume must set a new adapter for the wait to pass.
        list = list == null ? Robolectric.buildActivity(EditMemberListActivity.class).setup() : list.pause().resume();
        members = (ListView) list.get().findViewById(R.id.lvdata);
        // The head's layout must be visible as well, so the head's fields are filled before the
        // caller reads them.
        waitFor(() -> members.getAdapter() != null && members.getAdapter() != before
                && list.get().findViewById(R.id.lay_main_person).getVisibility() == View.VISIBLE);
    }

    /** The member rows as "name / relation". */
    List<String> rows() {
        List<String> out = new ArrayList<>();
        // The bound stops one short, leaving out the add-member footer.
        for (int i = 0; i < members.getAdapter().getCount() - 1; i++) {
            View row = members.getAdapter().getView(i, null, members);
            // For member rows, tvorganization shows the relation, as "Daughter" and "Son" in the
            // checks show.
            out.add(((TextView) row.findViewById(R.id.tvname)).getText() + " / " + ((TextView) row.findViewById(R.id.tvorganization)).getText());
        }
        return out;
    }

    View row(String name) {
        for (int i = 0; i < members.getAdapter().getCount() - 1; i++) {
            View row = members.getAdapter().getView(i, null, members);
            if (((TextView) row.findViewById(R.id.tvname)).getText().toString().equals(name)) return row;
        }
        // A name not among the listed members fails the test here and does not return null.
        throw new AssertionError(name + " is not listed");
    }

    static JsonObject profile() throws Exception {
        // The same id serves as both contact_id and user_id, which fetches the head's own family.
        return post("getUserProfile.php", "contact_id", "15", "user_id", "15");
    }

    static JsonObject member(JsonObject profile, String name) {
        for (JsonElement m : profile.getAsJsonArray("family_members")) {
            // The match is on the stored name field, which holds the first name alone.
            if (m.getAsJsonObject().get("name").getAsString().equals(name)) return m.getAsJsonObject();
        }
        throw new AssertionError(name + " is not in the family");
    }
}
