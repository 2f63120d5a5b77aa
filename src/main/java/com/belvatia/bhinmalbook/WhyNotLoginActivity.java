/*
 * Builds a screen with a fixed toolbar title and a register button. The button starts
 * AddMemberListActivity with the enter transition. The toolbar's up arrow and the system back key
 * both go through onBackPressed, so the exit transition plays on either path.
 */
package com.belvatia.bhinmalbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvatia.utils.AnimUtils;

/**
 * Opened by LoginActivity when the server does not know the number. It says so and offers to
 * register the family, which opens AddMemberListActivity.
 */
public class WhyNotLoginActivity extends AppCompatActivity {

    Button btnregister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_why_not_login);
        // setActionbar finds the toolbar in the inflated layout, so it must run after
        // setContentView.
        setActionbar();

        btnregister = (Button) findViewById(R.id.btnregister);
        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished here, so backing out of the registration returns
                // to this screen.
                Intent intent = new Intent(WhyNotLoginActivity.this, AddMemberListActivity.class);
                startActivity(intent);
                AnimUtils.activityenterAnim(WhyNotLoginActivity.this);
            }
        });
    }

    public void setActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar after setSupportActionBar above; called
        // earlier it gives null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvtitle.setText("Not Registered");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity, and the override must follow that finish to
        // replace the default exit animation.
        AnimUtils.activityexitAnim(this);
    }
}
