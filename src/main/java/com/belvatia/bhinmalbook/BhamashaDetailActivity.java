/*
 * Shows one BhamashaObject passed in the "object" intent extra. Its credit name becomes the title,
 * its credit address the description, and its credit image is loaded from a URL when one is given.
 * onCreate reads the extra before init, because init reads the object's fields directly.
 */
package com.belvatia.bhinmalbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvatia.models.BhamashaObject;
import com.belvatia.utils.AnimUtils;
import com.squareup.picasso.Picasso;

public class BhamashaDetailActivity extends AppCompatActivity {
    ImageView ivimage;
    TextView tvtitle,tvdesc;
    BhamashaObject bhamashaObject;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bhamasha_detail);
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // With no extras the field stays null.
            bhamashaObject = (BhamashaObject) bundle.get("object");
        }
        init();
        setActionbar();
    }
    /**
     * The default title is hidden, so the layout's tvtitle, filled in init with the credit name,
     * acts as the heading.
     */
    public void setActionbar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

    }
    public void init(){
        ivimage = (ImageView) findViewById(R.id.ivimage);
        tvtitle = (TextView) findViewById(R.id.tvtitle);
        tvdesc = (TextView) findViewById(R.id.tvdesc);

        tvtitle.setText(bhamashaObject.creditsObject.credit_name);
        tvdesc.setText(bhamashaObject.creditsObject.address);
        // The image is requested only for a non-null, non-empty URL. Otherwise the ImageView keeps
        // its layout default.
        if(bhamashaObject.creditsObject.image!=null && !bhamashaObject.creditsObject.image.equalsIgnoreCase(""))
            Picasso.with(this)
                    .load(bhamashaObject.creditsObject.image)
                    .into(ivimage);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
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
