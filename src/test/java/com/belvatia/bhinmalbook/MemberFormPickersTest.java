/*
 * Exercises the pickers the five member forms share: the birth date dialog, the dropdown lists,
 * the multi-choice professions dialog, the mobile check, the photo, and the address fields with
 * the city picked level by level in SelectCityActivity. The first test repeats one sequence over
 * every form, with the add forms built fresh and the edit forms given a server record. The second
 * taps the professions DONE while the dropdown answer is still queued, and the third checks what
 * the draft saves. Robolectric does not pass results between the activities it builds, so
 * pickAddressesAndCity forwards each level's result by hand, deepest first.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.models.MemberContactsObject;
import com.belvatia.utils.Global;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the pickers of the five member forms. */
public class MemberFormPickersTest extends FamilyFormTest {

    @Test
    public void personalPickersWorkOnEveryForm() throws Exception {
        // The profile of contact 10 supplies a main person and a family member for the two edit
        // forms.
        JsonObject family = post("getUserProfile.php", "contact_id", "10", "user_id", "");
        Intent[] forms = {
                intent(AddMemberActivity.class),
                intent(AddSubMemberActivity.class),
                intent(AddNewSubMemberActivity.class).putExtra("parent_id", "10"),
                intent(EditMemberActivity.class).putExtra("object", member(family.getAsJsonArray("main_person").get(0).getAsJsonObject())),
                intent(EditSubMemberActivity.class).putExtra("object", member(family.getAsJsonArray("family_members").get(0).getAsJsonObject()))};
        for (Intent intent : forms) {
            // The class to build is taken from each intent, so one loop body serves all five
            // forms.
            Activity form = Robolectric.buildActivity(classOf(intent), intent).setup().get();
            waitForDropdowns();

            click(form, R.id.btnbirthdate);
            Dialog dates = ShadowDialog.getLatestDialog();
            ((DatePicker) dates.findViewById(R.id.datePicker1)).updateDate(2001, 2, 5);
            dates.findViewById(R.id.btnOkPicker).performClick();
            assertEquals("05/03/2001", text(form, R.id.btnbirthdate));

            pick(form, R.id.edbloodgroup, "O Negative");
            assertEquals("O Negative", text(form, R.id.edbloodgroup));
            pick(form, R.id.edcountrycode, "India (+91)");
            assertEquals("India (+91)", text(form, R.id.edcountrycode));

            click(form, R.id.btnbusinessprofession);
            AlertDialog professions = (AlertDialog) ShadowDialog.getLatestDialog();
            ListView choices = professions.getListView();
            // The professions list has 9 entries; clicking rows 0 and 2 ticks two of them.
            assertEquals(9, choices.getAdapter().getCount());
            choices.performItemClick(null, 0, 0);
            choices.performItemClick(null, 2, 2);
            professions.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            // The ticked professions are joined by a comma with no space, in list order.
            assertEquals("Textiles,Chartered Accountant", text(form, R.id.btnbusinessprofession));

            // A number already in use is refused and cleared.
            type(form, R.id.edmobile2, "9876500001");
            assertEquals("This mobile number is already in use", alertAfterClick(form, R.id.btncheck2));
            assertEquals("", text(form, R.id.edmobile2));

            pickPhoto(form);
            waitForPhoto(form);
        }
    }

    @Test
    public void professionsDoneBeforeTheDropdownDataAnswersOnEveryForm() {
        // Opened without a record or parent, the edit forms too. The answer is already queued
        // when the form is up, and DONE's click would be queued behind it: DONE's message is
        // handed to the dialog's handler at once instead.
        Intent[] forms = {intent(AddMemberActivity.class), intent(AddSubMemberActivity.class), intent(AddNewSubMemberActivity.class),
                intent(EditMemberActivity.class), intent(EditSubMemberActivity.class)};
        for (Intent intent : forms) {
            // Only create() is run, so the progress dialog is still showing and the queued
            // dropdown answer has not been handled yet.
            Activity form = Robolectric.buildActivity(classOf(intent), intent).create().get();
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            form.findViewById(R.id.btnbusinessprofession).performClick();
            // The dialog's private controller holds the Message its positive button sends; reading
            // it by reflection lets the test run DONE without a click.
            Message done = ReflectionHelpers.getField(ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "mAlert"), "mButtonPositiveMessage");
            // Message.obtain(done) copies the message, as a click does, so the stored one stays
            // reusable; dispatchMessage then runs the handler at once, bypassing the queue.
            done.getTarget().dispatchMessage(Message.obtain(done));
            // With no list data yet nothing is ticked, so the field stays empty and the form keeps
            // running.
            assertEquals("", text(form, R.id.btnbusinessprofession));
            // The progress dialog closes once the queued answer has been handled.
            waitFor(() -> !progress.isShowing());
        }
    }

    @Test
    public void mainFormsPickAddressesAndTheCityLevelByLevel() throws Exception {
        JsonObject family = post("getUserProfile.php", "contact_id", "7", "user_id", "");
        // Contact 7's main person already has a Bhinmal address, so the edit form shows it before
        // any pick.
        EditMemberActivity edit = Robolectric.buildActivity(EditMemberActivity.class, intent(EditMemberActivity.class)
                .putExtra("object", member(family.getAsJsonArray("main_person").get(0).getAsJsonObject()))).setup().get();
        waitForDropdowns();
        assertEquals("Nehru Colony", text(edit, R.id.edbhinmaladdress));
        pickAddressesAndCity(edit);

        AddMemberActivity add = Robolectric.buildActivity(AddMemberActivity.class).setup().get();
        waitForDropdowns();
        pickAddressesAndCity(add);
        type(add, R.id.edfirstname, "Gautam");
        type(add, R.id.edmiddlename, "Lalchand");
        type(add, R.id.edlastname, "Bafna");
        type(add, R.id.edmobile1, "9876500921");
        alertAfterClick(add, R.id.btncheck1);
        type(add, R.id.edbusinessname, "Bafna Steel");
        pick(add, R.id.edbloodgroup, "B Positive");
        pick(add, R.id.edcountrycode, "India (+91)");
        // Saving writes the main person's draft as JSON to the MAIN_PERSON preference, which Gson
        // reads back below.
        click(add, R.id.btnsave);

        // The draft holds the ids and names picked; the city chosen wins over the Mumbai address list.
        MemberContactsObject saved = new Gson().fromJson(Global.getPreference("MAIN_PERSON", ""), MemberContactsObject.class);
        assertEquals("304 Mahaveer Chowk", saved.bhinmal_address_id + " " + saved.bhinmal_address);
        assertEquals("202 Sanghvi Pol", saved.parampara_address_id + " " + saved.parampara_address);
        assertEquals("211 Malad", saved.mumbai_address_id + " " + saved.mumbai_address);
        // The blood group is stored as picked, while the country code keeps only the +91 part of
        // its label.
        assertEquals("B Positive +91", saved.blood_group + " " + saved.country_code);
    }

    /** Picks the three addresses from the dropdown data, then Maharashtra > Mumbai > Malad in SelectCityActivity. */
    static void pickAddressesAndCity(Activity form) {
        click(form, R.id.radaddress);
        pick(form, R.id.edbhinmaladdress, "Mahaveer Chowk");
        pick(form, R.id.edbhinmalparampara, "Sanghvi Pol");
        pick(form, R.id.edmumbaiaddress, "Dadar East");
        assertEquals("Dadar East", text(form, R.id.edmumbaiaddress));

        click(form, R.id.btnselectcity);
        ShadowActivity.IntentForResult toCity = shadowOf(form).getNextStartedActivityForResult();
        // The first level is requested with parent "0", the top of the place tree.
        assertEquals("0", toCity.intent.getStringExtra("parent_id"));
        SelectCityActivity states = openLevel(toCity);
        ShadowActivity.IntentForResult toDistricts = choose(states, "Maharashtra");
        // Each place's id becomes the parent_id of the level it opens; Maharashtra's is "2".
        assertEquals("2", toDistricts.intent.getStringExtra("parent_id"));
        SelectCityActivity cities = openLevel(toDistricts);
        ShadowActivity.IntentForResult toAreas = choose(cities, "Mumbai");
        SelectCityActivity areas = openLevel(toAreas);
        // The leaf opens nothing, so choose returns null, and the leaf level sets its result and
        // finishes.
        assertEquals(null, choose(areas, "Malad"));
        assertTrue(areas.isFinishing());

        // Results are forwarded deepest first: cities has a result to pass on only after it
        // receives the areas result, and states only after it receives the one from cities.
        shadowOf(cities).receiveResult(toAreas.intent, shadowOf(areas).getResultCode(), shadowOf(areas).getResultIntent());
        shadowOf(states).receiveResult(toDistricts.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertTrue(cities.isFinishing() && states.isFinishing());
        shadowOf(form).receiveResult(toCity.intent, shadowOf(states).getResultCode(), shadowOf(states).getResultIntent());
        // The city button then shows the leaf name chosen three levels down.
        assertEquals("Malad", text(form, R.id.btnselectcity));
    }

    static SelectCityActivity openLevel(ShadowActivity.IntentForResult request) {
        // Each level is built from the intent its parent started, so it gets the parent_id set
        // there.
        SelectCityActivity level = Robolectric.buildActivity(SelectCityActivity.class, request.intent).setup().get();
        final ListView places = (ListView) level.findViewById(R.id.lvdata);
        // The list fills from the server, so the level is returned only once it has rows.
        waitFor(() -> places.getAdapter().getCount() > 0);
        return level;
    }

    /** Taps the place with this name; returns the next level it opens, or null for a leaf. */
    static ShadowActivity.IntentForResult choose(SelectCityActivity level, String place) {
        ListView places = (ListView) level.findViewById(R.id.lvdata);
        for (int i = 0; i < places.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a new row bound to item i; clicking its
            // lay_main runs the same listener as the row on screen.
            android.view.View row = places.getAdapter().getView(i, null, places);
            if (((TextView) row.findViewById(R.id.tvname)).getText().toString().equals(place)) {
                row.findViewById(R.id.lay_main).performClick();
                // Returns null when the click started no activity for result.
                return shadowOf(level).getNextStartedActivityForResult();
            }
        }
        throw new AssertionError(place + " is not listed");
    }

    static Intent intent(Class<? extends Activity> form) {
        return new Intent(RuntimeEnvironment.getApplication(), form);
    }

    /**
     * Turns a JSON record from the server into the model the edit forms take as their "object"
     * extra.
     */
    static MemberContactsObject member(JsonObject json) {
        return new Gson().fromJson(json, MemberContactsObject.class);
    }
}
