package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.models.NewsFeedObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class NewsFeedFragmentTest extends AppTest {

    static String title(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.tvdesc)).getText().toString();
    }

    @Test
    public void theFeedListsPagesOnScrollRefreshesAndOpensAPost() {
        // As the home screen's "all" opens it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class);
        intent.putExtra("title", "News Feed");
        intent.putExtra("type", 1);
        final DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().visible().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rvdata);
        // The server sends 5 posts a page; the list asks for the next page while one of its last
        // 5 rows shows, so here the second page follows the first as soon as the rows are laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Paryushan Parva schedule announced", title(list, 0));
        // Scrolled to its end, the feed reaches the last page: all 12 posts, the oldest included.
        list.scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        assertEquals("Mahavir Janma Kalyanak celebrations", title(list, 9));
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        ShadowLooper.idleMainLooper();
        assertEquals("Annual general meeting", title(list, 11));

        // Pulling down loads the first page afresh and paging starts again: the second page
        // follows at once, and scrolled to its end the feed again reaches the oldest post.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipeContainer);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertFalse(swipe.isRefreshing());
        assertEquals("Paryushan Parva schedule announced", title(list, 0));
        list.scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        ShadowLooper.idleMainLooper();
        assertEquals("Annual general meeting", title(list, 11));

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lay_main).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        NewsFeedObject item = (NewsFeedObject) post.getSerializableExtra("object");
        assertEquals("102", item.post_id);

        NewsFeedDetailActivity detail = Robolectric.buildActivity(NewsFeedDetailActivity.class, post).setup().get();
        assertEquals("Blood donation camp at Malad", ((TextView) detail.findViewById(R.id.tvposttitle)).getText().toString());
        assertEquals(Html.fromHtml(item.post_content).toString(), ((TextView) detail.findViewById(R.id.tvdesc)).getText().toString());

        // A card that showed a post's picture (the server's 64 px one) and is reused for a post
        // without a picture shows the placeholder again (96 px).
        RecyclerView.ViewHolder card = list.getAdapter().createViewHolder(list, 0);
        final ImageView image = (ImageView) card.itemView.findViewById(R.id.ivimage);
        list.getAdapter().bindViewHolder(card, 0);
        waitFor(() -> {
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64;
        });
        list.getAdapter().bindViewHolder(card, 11);
        assertEquals(96, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }
}
