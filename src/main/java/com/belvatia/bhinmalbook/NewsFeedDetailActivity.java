/*
 * Shows one news post under a toolbar with a back arrow and a fixed title. onCreate reads the post
 * from the extras before calling setActionbar and init, because init copies the post's fields into
 * the views. Without the extra, the empty default NewsFeedObject is shown.
 */
package com.belvatia.bhinmalbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.models.NewsFeedObject;
import com.belvatia.utils.AnimUtils;
import com.squareup.picasso.Picasso;

/**
 * One post of the news feed, passed in the "object" extra: its title, featured image and content.
 */
public class NewsFeedDetailActivity extends AppCompatActivity {
    ImageView ivimage;
    TextView tvposttitle, tvdesc;
    /**
     * The default instance gives init an object when no extra arrives.
     */
    NewsFeedObject newsFeedObject = new NewsFeedObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feed_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("object")) {
            // bundle.get returns Object, so the cast depends on the sender having put a
            // NewsFeedObject under "object".
            newsFeedObject = (NewsFeedObject) bundle.get("object");
        }
        setActionbar();
        init();
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden, and the toolbar's own tvtitle shows the text instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.txt_news_feed));
    }

    public void init() {
        ivimage = (ImageView) findViewById(R.id.ivimage);
        tvposttitle = (TextView) findViewById(R.id.tvposttitle);
        tvdesc = (TextView) findViewById(R.id.tvdesc);

        tvposttitle.setText(newsFeedObject.post_title);
        // The content is the post's HTML.
        tvdesc.setText(Html.fromHtml(newsFeedObject.post_content));
        // A null or empty URL leaves the image view as the layout defines it.
        if (newsFeedObject.featured_image != null && !newsFeedObject.featured_image.equalsIgnoreCase("")) {
            Picasso.with(this)
                    .load(newsFeedObject.featured_image)
                    .placeholder(R.drawable.default_placeholder)
                    .into(ivimage);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts as back, so both paths run the exit animation.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }
}
