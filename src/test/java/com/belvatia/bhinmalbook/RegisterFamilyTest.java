/*
 * Walks registration end to end: from the unregistered-number screen to the draft list, through
 * the head's form and two members' forms, to the submit and the record the server then holds. The
 * draft is kept in preferences, MAIN_PERSON for the head, and the list shows it again after a
 * pause and resume, which the tests trigger by hand through the ActivityController. The second
 * test checks the order of the form's refusals, the recheck of edited mobiles, a refused submit
 * and the clear confirmation. familyOf finds the new family by walking profile ids from 1.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belvatia.utils.Global;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: an unknown number registers a family from WhyNotLoginActivity through AddMemberListActivity. */
public class RegisterFamilyTest extends FamilyFormTest {

    @Test
    public void registersAFamilyWithItsHeadAndMembers() throws Exception {
        Activity whyNot = Robolectric.buildActivity(WhyNotLoginActivity.class).setup().get();
        assertTrue(text(whyNot, R.id.tvmessage).contains("not registered"));
        click(whyNot, R.id.btnregister);
        Intent toList = shadowOf(whyNot).getNextStartedActivity();
        assertEquals(AddMemberListActivity.class.getName(), toList.getComponent().getClassName());

        // The controller is kept so the list can be paused and resumed after each form, as
        // returning to it would do.
        ActivityController<AddMemberListActivity> list = Robolectric.buildActivity(AddMemberListActivity.class, toList).setup();
        click(list.get(), R.id.lay_add_person);
        Activity head = open(list.get());
        type(head, R.id.edfirstname, "Anil");
        type(head, R.id.edmiddlename, "Mohan");
        type(head, R.id.edlastname, "Jain");
        type(head, R.id.edmobile1, "9876500901");
        // The check must pass before saving, because save refuses a typed mobile that has not been
        // checked.
        assertEquals("This mobile number is available", alertAfterClick(head, R.id.btncheck1));
        pick(head, R.id.edbhinmaladdress, "Station Road");
        type(head, R.id.edbusinessname, "Jain Traders");
        pickPhoto(head);
        click(head, R.id.btnsave);
        assertTrue(head.isFinishing());

        // Resuming the list is what redraws it from the saved draft.
        list.pause().resume();
        assertEquals("Anil Mohan Jain", text(list.get(), R.id.tvname));
        addMember(list, "Meena", "Wife", "9876500902");
        addMember(list, "Rohit", "Son", "");
        ListView members = (ListView) list.get().findViewById(R.id.lvdata);
        // Two members plus the footer row used to add more.
        assertEquals(2 + 1, members.getAdapter().getCount()); // and the footer

        // The head opened again shows what was saved, the stored loni "0" on its radio.
        click(list.get(), R.id.lay_main_person);
        Activity again = open(list.get());
        assertEquals("Jain Traders", text(again, R.id.edbusinessname));
        assertTrue(((RadioButton) again.findViewById(R.id.rbaccept)).isChecked());
        // Closed without saving, so the draft is unchanged.
        again.finish();
        // A member opened again is changed in place.
        row(members, 1).findViewById(R.id.lay_main_person).performClick();
        Activity son = open(list.get());
        assertEquals("Son", text(son, R.id.edrelation));
        type(son, R.id.ededucation, "B.Sc");
        type(son, R.id.edrelation, "Elder son");
        click(son, R.id.btnsave);
        list.pause().resume();
        // The relation is shown in the row's tvorganization view.
        assertEquals("Elder son", ((TextView) row(members, 1).findViewById(R.id.tvorganization)).getText().toString());
        // Still three rows, because the member was updated rather than added.
        assertEquals(3, members.getAdapter().getCount());

        click(list.get(), R.id.btnsubmit);
        waitFor(() -> list.get().isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("under review"));
        assertEquals("com.belvatia.bhinmalbook.LoginActivity", shadowOf(list.get()).getNextStartedActivity().getComponent().getClassName());
        // Both keys must read back as empty strings; the default "x" in either would fail the
        // check.
        assertEquals("", Global.getPreference("MAIN_PERSON", "x") + Global.getPreference("FAMILY_MEMBER", "x"));

        // The server has the family, held for review, with its fields and the head's picture.
        assertTrue(post("checkNumber.php", "mobile", "9876500901").get("is_under_review").getAsBoolean());
        JsonObject family = familyOf("9876500901");
        JsonObject anil = family.getAsJsonArray("main_person").get(0).getAsJsonObject();
        assertEquals("Jain Traders", anil.get("business").getAsString());
        assertEquals("Station Road", anil.get("bhinmal_address").getAsString());
        // The picture is fetched back from the URL the server stored and must match the uploaded
        // file byte for byte.
        assertArrayEquals(Files.readAllBytes(PHOTO.toPath()), get(anil.get("contact_image").getAsString()));
        // Index 1 in family_members is the member edited above.
        JsonObject rohit = family.getAsJsonArray("family_members").get(1).getAsJsonObject();
        assertEquals("Rohit Elder son B.Sc", rohit.get("name").getAsString() + " "
                + rohit.get("relation_to_main_person").getAsString() + " " + rohit.get("education").getAsString());
    }

    @Test
    public void refusesMissingDetailsAndUncheckedMobilesAndClearsOnlyAfterAsking() {
        AddMemberListActivity list = Robolectric.buildActivity(AddMemberListActivity.class).setup().get();
        // With no draft, both submit and clear refuse with an alert.
        assertEquals(str(R.string.txt_fill_your_information), alertAfterClick(list, R.id.btnsubmit));
        assertEquals(str(R.string.txt_form_is_already_empty), alertAfterClick(list, R.id.btnclear));

        click(list, R.id.lay_add_person);
        Activity head = open(list);
        // Save's checks run in a fixed order: names, a mobile, the Bhinmal address, the business,
        // and then that each typed mobile was checked; each step below fills just enough to reach
        // the next refusal.
        assertEquals(str(R.string.txt_please_fill_required_details), alertAfterClick(head, R.id.btnsave));
        type(head, R.id.edfirstname, "Anil");
        type(head, R.id.edmiddlename, "Mohan");
        type(head, R.id.edlastname, "Jain");
        assertEquals(str(R.string.txt_please_fill_mobile_details), alertAfterClick(head, R.id.btnsave));
        // Five digits fail the mobile check itself.
        type(head, R.id.edmobile1, "98765");
        assertEquals(str(R.string.txt_mobile_number_validate), alertAfterClick(head, R.id.btncheck1));
        // The unchecked short number does not stop save here; the address refusal comes first.
        assertEquals(str(R.string.txt_please_address_info), alertAfterClick(head, R.id.btnsave));
        pick(head, R.id.edbhinmaladdress, "Sadar Bazaar");
        assertEquals(str(R.string.txt_please_professional_info), alertAfterClick(head, R.id.btnsave));
        type(head, R.id.edbusinessname, "Jain Traders");
        type(head, R.id.edmobile1, "9876500911");
        // mobile1 now holds a full number that was never checked.
        assertEquals(str(R.string.txt_please_check_mobile_number1), alertAfterClick(head, R.id.btnsave));
        type(head, R.id.edmobile1, "");
        type(head, R.id.edmobile2, "9876500912");
        // With mobile1 empty, only mobile2 needs a check.
        assertEquals(str(R.string.txt_please_check_mobile_number2), alertAfterClick(head, R.id.btnsave));
        alertAfterClick(head, R.id.btncheck2);
        // A number edited after its check is checked again.
        type(head, R.id.edmobile2, "9876500914");
        assertEquals(str(R.string.txt_please_check_mobile_number2), alertAfterClick(head, R.id.btnsave));
        alertAfterClick(head, R.id.btncheck2);
        click(head, R.id.btnsave);
        assertTrue(head.isFinishing());

        // A member needs the relation, and its typed mobile checked.
        View footer = row((ListView) list.findViewById(R.id.lvdata), 0);
        footer.performClick();
        Activity member = open(list);
        type(member, R.id.edfirstname, "Meena");
        type(member, R.id.edmiddlename, "Anil");
        type(member, R.id.edlastname, "Jain");
        // For a member, the relation is among the required details.
        assertEquals(str(R.string.txt_please_fill_required_details), alertAfterClick(member, R.id.btnsave));
        type(member, R.id.edrelation, "Wife");
        type(member, R.id.edmobile1, "9876500913");
        assertEquals(str(R.string.txt_please_check_mobile_number1), alertAfterClick(member, R.id.btnsave));
        // This check is lost when the number is retyped below.
        alertAfterClick(member, R.id.btncheck1);
        type(member, R.id.edmobile1, "9876500914");
        assertEquals(str(R.string.txt_please_check_mobile_number1), alertAfterClick(member, R.id.btnsave));
        // The head's number, still free on the server but held twice by the family: the server
        // refuses the submit, and the draft stays.
        alertAfterClick(member, R.id.btncheck1);
        click(member, R.id.btnsave);
        // The server's message is shown as the alert, and the list stays open with its draft.
        assertEquals("Mobile number 9876500914 is already in use", alertAfterClick(list, R.id.btnsubmit));
        assertFalse(list.isFinishing());

        // Clear asks first: "No" keeps the draft, "Yes" empties it.
        click(list, R.id.btnclear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // "No" leaves the head's draft in place.
        assertFalse(Global.getPreference("MAIN_PERSON", "").isEmpty());
        click(list, R.id.btnclear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", Global.getPreference("MAIN_PERSON", "x"));
        // After clearing, the list shows the add-person entry again and hides the head's row.
        assertEquals(View.VISIBLE, list.findViewById(R.id.lay_add_person).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.lay_main_person).getVisibility());
    }

    /** Adds a member through the list's footer and AddSubMemberActivity. */
    static void addMember(ActivityController<AddMemberListActivity> list, String name, String relation, String mobile) {
        ListView members = (ListView) list.get().findViewById(R.id.lvdata);
        // The footer is the last row, after the members already added.
        row(members, members.getAdapter().getCount() - 1).performClick();
        Activity member = open(list.get());
        type(member, R.id.edfirstname, name);
        type(member, R.id.edmiddlename, "Anil");
        type(member, R.id.edlastname, "Jain");
        type(member, R.id.edrelation, relation);
        // A member's mobile is optional; when one is given it is checked, so that save accepts it.
        if (!mobile.isEmpty()) {
            type(member, R.id.edmobile1, mobile);
            alertAfterClick(member, R.id.btncheck1);
        }
        click(member, R.id.btnsave);
        assertTrue(member.isFinishing());
        // Resuming redraws the list, so the next call finds the footer after the new member.
        list.pause().resume();
    }

    /** Reads a family back through getUserProfile.php, walking the contact ids to the one holding this mobile. */
    static JsonObject familyOf(String mobile) throws Exception {
        // The loop has no upper bound: it ends either by returning the family or by the assertion
        // failing on the first id for which the server returns no profile.
        for (int id = 1; ; id++) {
            JsonObject family = post("getUserProfile.php", "contact_id", String.valueOf(id), "user_id", "");
            assertTrue("a family holds " + mobile, family.get("success").getAsBoolean());
            // Only the main person's mobile1 is compared.
            if (family.getAsJsonArray("main_person").get(0).getAsJsonObject().get("mobile1").getAsString().equals(mobile)) {
                return family;
            }
        }
    }
}
