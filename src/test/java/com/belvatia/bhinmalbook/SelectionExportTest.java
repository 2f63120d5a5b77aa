/*
 * Checks contact selection across SearchContactActivity and SelectedContactActivity, and the
 * export of the ticked contacts. Ticking a row's checkbox adds that contact to Global's selected
 * list. The count badge shows that list, SelectedContactActivity lists and unticks from it, and
 * export reads it. Export is checked both for the CSV file written under external storage and for
 * what savedToPhone() reports. An ordinary file placed where the export folder should be must lead
 * to the error toast instead.
 */
package com.belvatia.bhinmalbook;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvatia.utils.Global;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SelectionExportTest extends DirectoryTest {

    /**
     * Returns the result list once its adapter is set, the shared wait before any row is read.
     */
    static RecyclerView loaded(SearchContactActivity screen) {
        final RecyclerView list = screen.findViewById(R.id.rvdata);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void tickedContactsFillTheSelectionThatTheBadgeCountsAndOpens() {
        SearchContactActivity screen = SearchByNameTest.open("Shah");
        final RecyclerView list = loaded(screen);
        // Ticked in a filtered list: the contact shown is the one selected.
        ((EditText) screen.findViewById(R.id.edsearch)).setText("neha");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // While filtered to "neha", row 0 is Neha. Ticking it proves the ticked contact follows
        // the shown row, not the unfiltered position.
        row(list, 0).findViewById(R.id.cbselected).performClick();
        ((EditText) screen.findViewById(R.id.edsearch)).setText("");
        // With the filter cleared, row 0 is Ramesh again, so he becomes the second pick.
        row(list, 0).findViewById(R.id.cbselected).performClick();
        // The selected list keeps tick order, and each entry's name field holds only the first
        // name.
        assertEquals(asList("Neha", "Ramesh"), asList(Global.getSelectedContactList().get(0).name, Global.getSelectedContactList().get(1).name));

        TextView badge = screen.findViewById(R.id.tvcontactcount);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // Clicking the badge opens SelectedContactActivity, whose title repeats the count.
        badge.performClick();
        SelectedContactActivity selected = start(SelectedContactActivity.class, shadowOf(screen).getNextStartedActivity());
        RecyclerView shown = selected.findViewById(R.id.rvdata);
        assertEquals(asList("Neha Vikram Shah", "Ramesh Kantilal Shah"), names(shown));
        assertEquals("Selected contacts (2)", ((TextView) selected.findViewById(R.id.tvtitle)).getText().toString());

        // Unticking in the selected screen removes the contact from Global at once, and the
        // title's count follows.
        row(shown, 0).findViewById(R.id.cbselected).performClick();
        assertEquals(1, Global.getSelectedContactList().size());
        assertEquals("Selected contacts (1)", ((TextView) selected.findViewById(R.id.tvtitle)).getText().toString());
    }

    @Test
    public void exportWritesTheTickedContactsToACsvFileAndThePhone() throws Exception {
        // Storage permission is granted up front so the export path that writes to external
        // storage can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SearchContactActivity screen = SearchByNameTest.open("Mehta");
        RecyclerView list = loaded(screen);
        assertEquals(asList("Mahendra Babulal Mehta", "Kavita Mahendra Mehta", "Priya Mahendra Mehta"), names(list));
        row(list, 0).findViewById(R.id.cbselected).performClick();
        row(list, 2).findViewById(R.id.cbselected).performClick();

        screen.findViewById(R.id.btnexport).performClick();
        File[] files = new File(Environment.getExternalStorageDirectory(), "Bhinmal_contacts").listFiles();
        // Exactly one file is expected in the Bhinmal_contacts folder after one export.
        assertEquals(1, files.length);
        // The expected layout is a leading blank line, the header, another blank line, then one
        // line per contact. Each line holds the quoted first name and every mobile in its own
        // quoted column, so Mahendra, with two numbers, gets three columns.
        assertEquals("\nName,Phone Number\n\n\"Mahendra\",\"9876500011\",\"9876500019\"\n\"Priya\",\"9876500013\"\n",
                new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        assertEquals(asList("Mahendra Babulal Mehta", "9876500011", "mahendra.mehta@example.com",
                "Priya Mahendra Mehta", "9876500013", "dr.priya.mehta@example.com"), savedToPhone());
        assertEquals(string(R.string.txt_export_success), ShadowToast.getTextOfLatestToast());

        // Where the folder cannot be made, nothing is written and no success is claimed.
        files[0].delete();
        // Deleting the file and then the folder, and creating an ordinary file at the folder's
        // path, is what keeps the folder from being made.
        files[0].getParentFile().delete();
        files[0].getParentFile().createNewFile();
        screen.findViewById(R.id.btnexport).performClick();
        assertEquals(string(R.string.txt_some_thing_wrong), ShadowToast.getTextOfLatestToast());
    }
}
