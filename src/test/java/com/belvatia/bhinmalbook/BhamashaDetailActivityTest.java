/*
 * Starts BhamashaDetailActivity through Robolectric with a donation in the "object" extra. It
 * checks that the title and description show creditsObject's credit_name and address, and that an
 * image drawable is set although the test fills no image field.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.models.BhamashaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class BhamashaDetailActivityTest {

    @Test
    public void showsTheDonationItWasOpenedWith() {
        // A new BhamashaObject must already hold a creditsObject, since the test writes into it
        // without creating one.
        BhamashaObject donation = new BhamashaObject();
        donation.user_name = "Ramesh Mehta";
        donation.creditsObject.credit_name = "Dharamshala hall";
        donation.creditsObject.address = "Station road, Bhinmal";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BhamashaDetailActivity.class);
        intent.putExtra("object", donation);

        // setup runs create, start and resume, so views filled at any of those stages are checked.
        BhamashaDetailActivity activity = Robolectric.buildActivity(BhamashaDetailActivity.class, intent).setup().get();

        assertEquals("Dharamshala hall", ((TextView) activity.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("Station road, Bhinmal", ((TextView) activity.findViewById(R.id.tvdesc)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.ivimage)).getDrawable());
    }
}
