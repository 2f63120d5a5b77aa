/*
 * Robolectric tests of the home-industries screen: each test hosts the fragment and waits until
 * its grid adapter holds six products before reading any row. The first test checks the two-column
 * layout, how a reused cell's picture is reset, and the tap through to that product's supplier
 * list. The other two check the alert shown for a product with no suppliers and the menu entry
 * that opens the add-product page.
 */
package com.belvatia.bhinmalbook;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.belvatia.bhinmalbook.BhinmalJobsTest.follow;
import static com.belvatia.bhinmalbook.CommunityContactsTest.alertMessage;
import static com.belvatia.bhinmalbook.CommunityContactsTest.host;
import static com.belvatia.bhinmalbook.CommunityContactsTest.row;
import static com.belvatia.bhinmalbook.CommunityContactsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home industries: the grid of products, a product's suppliers, the page to add one. */
public class BhinmalGruhUdhyogTest extends AppTest {

    @Test
    public void productsInTwoColumnsLeadToTheirSuppliers() {
        Activity activity = host(new BhinmalGruhUdhyogFragment());
        final RecyclerView rvdata = (RecyclerView) activity.findViewById(R.id.rvdata);
        waitFor(() -> rvdata.getAdapter().getItemCount() == 6);
        assertEquals(2, ((GridLayoutManager) rvdata.getLayoutManager()).getSpanCount());
        assertEquals("Papad", text(row(rvdata, 0), R.id.tvname));
        assertEquals("Khakhra", text(row(rvdata, 1), R.id.tvname));
        // Side by side, with the same gap at the edges and between them.
        assertEquals(row(rvdata, 0).getTop(), row(rvdata, 1).getTop());
        // The first cell's left gap must equal the space right of the second cell, so both outer
        // margins match.
        assertEquals(row(rvdata, 0).getLeft(), rvdata.getWidth() - row(rvdata, 1).getRight());
        // A positive difference here means the two cells leave a gap between them rather than
        // touching.
        assertTrue(row(rvdata, 1).getLeft() > row(rvdata, 0).getRight());
        // A cell that showed Papad's picture (cropped to 100 px) and is reused for Agarbatti, which
        // has none, shows the placeholder again (96 px).
        RecyclerView.ViewHolder cell = rvdata.getAdapter().createViewHolder(rvdata, 0);
        final ImageView image = (ImageView) cell.itemView.findViewById(R.id.ivprofilepic);
        rvdata.getAdapter().bindViewHolder(cell, 0);
        // Each poll moves the main looper's clock 250 ms so the image loader's delayed delivery
        // can land; without that the width might never reach 100.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 100;
        });
        // The holder is rebound with no waiting, so the assertion below only passes if binding
        // sets the placeholder at once instead of keeping Papad's bitmap.
        rvdata.getAdapter().bindViewHolder(cell, 4);
        assertEquals("Agarbatti", text(cell.itemView, R.id.tvname));
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        row(rvdata, 0).findViewById(R.id.lay_main).performClick();
        // The click only asks for the detail screen; follow returns that started activity so its
        // list can be read.
        GruhUdhyogDetailActivity detail = follow(activity, GruhUdhyogDetailActivity.class);
        final ListView lvdata = (ListView) detail.findViewById(R.id.lvdata);
        waitFor(() -> lvdata.getAdapter().getCount() == 2);
        assertEquals("Papad Suppliers", text(detail.findViewById(R.id.toolbar), R.id.tvtitle));
        // A null convertView makes the adapter build a fresh row; position 1 is the second of the
        // two suppliers.
        View supplier = lvdata.getAdapter().getView(1, null, lvdata);
        assertEquals("Mahila Udyog Kendra", text(supplier, R.id.tvname));
        assertEquals("9876503001", text(supplier, R.id.tvphonenumber));
    }

    @Test
    public void aProductWithoutSuppliersShowsTheServersMessage() {
        Activity activity = host(new BhinmalGruhUdhyogFragment());
        final RecyclerView rvdata = (RecyclerView) activity.findViewById(R.id.rvdata);
        waitFor(() -> rvdata.getAdapter().getItemCount() == 6);
        // Row 5 may lie past the laid-out rows, so the list scrolls and waits for its holder
        // before the row is read.
        rvdata.scrollToPosition(5);
        waitFor(() -> rvdata.findViewHolderForAdapterPosition(5) != null);
        assertEquals("Embroidery", text(row(rvdata, 5), R.id.tvname));
        row(rvdata, 5).findViewById(R.id.lay_main).performClick();

        follow(activity, GruhUdhyogDetailActivity.class);
        // The message is read after the detail screen starts, since the alert belongs to that
        // screen.
        assertEquals("No suppliers for this product yet", alertMessage());
    }

    @Test
    public void theMenuOpensThePageToAddAProduct() {
        Activity activity = host(new BhinmalGruhUdhyogFragment());
        Menu menu = new RoboMenu(activity);
        // RoboMenu stands in for the options panel, so the activity can fill it and the add item
        // can be selected directly.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_add));

        WebBrowserActivity page = follow(activity, WebBrowserActivity.class);
        assertEquals("Add product", text(page.findViewById(R.id.toolbar), R.id.tvtitle));
        // The expected address comes from the string resource, so the test still holds if that
        // resource's value changes.
        assertEquals(page.getString(R.string.add_gruh_udhyog_url), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
