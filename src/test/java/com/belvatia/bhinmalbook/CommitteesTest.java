/*
 * Covers the committee list and a committee's member screen, including exporting the selected
 * members. The export writes a CSV file under external storage, writes rows to the phone's
 * contacts through the provider DirectoryTest installs, and reports the outcome in a toast. The
 * first test also makes the export fail twice, once with a plain file where the folder should be
 * and once with storage pointing at a missing path. The second test builds the member screen by
 * hand for a committee the server has no members for.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvatia.models.CommiteeObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CommitteesTest extends DirectoryTest {

    @Test
    public void aCommitteeListsItsMembersWhoCanBeExported() throws Exception {
        Activity home = host(new CommiteeMemberFragment());
        // The names are checked after tap, which has already waited for the list to load.
        Intent intent = tap(home, "Yuva Mandal");
        assertEquals(asList("Shree Bhinmal Jain Sangh Trust", "Yuva Mandal", "Mahila Mandal", "Education Committee",
                "Medical Relief Committee"), names((ListView) home.findViewById(R.id.lvdata)));

        SearchCommiteeContactActivity screen = start(SearchCommiteeContactActivity.class, intent);
        final RecyclerView members = screen.findViewById(R.id.rvdata);
        // This waits for any members to arrive. The exact list and its order are checked
        // afterwards.
        waitFor(() -> members.getAdapter().getItemCount() > 0);
        assertEquals("Yuva Mandal", ((TextView) screen.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals(asList("Amit Ramesh Shah", "Priya Mahendra Mehta", "Rahul Suresh Kothari", "Nikhil Dinesh Doshi"), names(members));

        row(members, 0).findViewById(R.id.cbselected).performClick();
        screen.findViewById(R.id.btnexport).performClick();
        // The export makes the Bhinmal_Contacts folder under the current external storage, and the
        // check reads the first file listed there.
        File[] files = new File(Environment.getExternalStorageDirectory(), "Bhinmal_Contacts").listFiles();
        // The file holds a blank line, the header, another blank line, and then one quoted row:
        // only the ticked member, under first name alone.
        assertEquals("\nName,Phone Number\n\n\"Amit\",\"9876500003\"\n", new String(Files.readAllBytes(files[0].toPath()), "UTF-8"));
        // savedToPhone gives the data1 values in the order they were written: full name, number,
        // e-mail.
        assertEquals(asList("Amit Ramesh Shah", "9876500003", "amit.shah@example.com"), savedToPhone());
        assertEquals(string(R.string.txt_export_success), ShadowToast.getTextOfLatestToast());

        // Where the folder cannot be made, or there is no storage, nothing is written and no
        // success is claimed.
        files[0].delete();
        files[0].getParentFile().delete();
        // The file and the folder are removed, then a plain file takes the folder's name, so the
        // folder cannot be made again.
        files[0].getParentFile().createNewFile();
        screen.findViewById(R.id.btnexport).performClick();
        assertEquals(string(R.string.txt_some_thing_wrong), ShadowToast.getTextOfLatestToast());
        // Clearing the toasts means the next check cannot pass on the toast just shown.
        ShadowToast.reset();
        // Storage now points at the deleted file's path, where no directory exists.
        ShadowEnvironment.setExternalStorageDirectory(files[0].toPath());
        screen.findViewById(R.id.btnexport).performClick();
        assertEquals(string(R.string.txt_some_thing_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aCommitteeWithoutMembersShowsTheServersMessage() {
        // Only the committee name is set, and the server's message repeats it inside quotes.
        CommiteeObject committee = new CommiteeObject();
        committee.committee_name = "Medical Relief Committee";
        Intent intent = new Intent().setClassName("com.belvatia.bhinmalbook", SearchCommiteeContactActivity.class.getName())
                .putExtra("object", committee);
        SearchCommiteeContactActivity screen = start(SearchCommiteeContactActivity.class, intent);
        waitFor(() -> "No contacts found for \"Medical Relief Committee\"".equals(alert()));
        // Unlike the keyword screen, this screen keeps an adapter with zero items when there are
        // no members.
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.rvdata)).getAdapter().getItemCount());
    }
}
