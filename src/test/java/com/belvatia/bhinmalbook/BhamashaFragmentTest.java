/*
 * Hosts BhamashaFragment in an activity via CommunityContactsTest.host and waits for the stub
 * server's six donations to reach the list. It then checks the donor group headers, filters with a
 * search word and taps a row to open the detail screen. Every check that follows a server answer
 * first waits on the adapter count.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvatia.models.BhamashaObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.belvatia.bhinmalbook.CommunityContactsTest.host;
import static com.belvatia.bhinmalbook.CommunityContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BhamashaFragmentTest extends AppTest {

    @Test
    public void donationsAreGroupedUnderTheirDonorFilteredAndOpened() {
        Activity activity = host(new BhamashaFragment());
        final ListView lvdata = (ListView) activity.findViewById(R.id.lvdata);
        waitFor(() -> lvdata.getAdapter().getCount() == 6);

        // Two donations of the first donor, one of the second, three of the third: a header opens each group.
        int[] header = {View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < header.length; i++) {
            // Passing a null convertView inflates a fresh row, so each row's header visibility
            // comes from its position alone, not from a recycled view.
            View row = lvdata.getAdapter().getView(i, null, lvdata);
            assertEquals("row " + i, header[i], row.findViewById(R.id.lay_header).getVisibility());
        }
        View first = lvdata.getAdapter().getView(0, null, lvdata);
        assertEquals("Ramesh Kantilal Shah", text(first, R.id.tvpersonname));
        assertEquals("Dharamshala new wing", text(first, R.id.tvtitle));
        assertEquals("Bhinmal", text(first, R.id.tvdesc));

        ((EditText) activity.findViewById(R.id.edsearch)).setText("doshi");
        // The lower-case "doshi" leaves three rows. Row 1 is not a group start in the filtered
        // list either, so headers follow the rows that remain.
        waitFor(() -> lvdata.getAdapter().getCount() == 3);
        View row = lvdata.getAdapter().getView(1, null, lvdata);
        assertEquals(View.GONE, row.findViewById(R.id.lay_header).getVisibility());
        assertEquals("Water hut at Bhinmal station", text(row, R.id.tvtitle));

        // The click handler sits on lay_main, not on the row view itself.
        row.findViewById(R.id.lay_main).performClick();
        // Robolectric records the started intent instead of launching it, and
        // getNextStartedActivity takes it off that record.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(BhamashaDetailActivity.class.getName(), opened.getComponent().getClassName());
        BhamashaObject donation = (BhamashaObject) opened.getSerializableExtra("object");
        assertEquals("Dinesh Jawanmal Doshi", donation.user_name);
        // The captured intent itself builds the detail screen, so the test checks that both
        // screens agree on the extra.
        BhamashaDetailActivity detail = Robolectric.buildActivity(BhamashaDetailActivity.class, opened).setup().get();
        assertEquals("Water hut at Bhinmal station", text(detail.getWindow().getDecorView(), R.id.tvtitle));
        assertEquals("Station Road, Bhinmal", text(detail.getWindow().getDecorView(), R.id.tvdesc));
    }
}
