/*
 * Shows a fixed copy of the contacts currently held in Global's shared selection and writes each
 * tick change back to that shared list. onCreate takes the copy once and gives it to
 * ContactsAdapter, with this activity as both row listeners. onContactChecked maps a row position
 * to a contact in the copy, then adds it to Global's list or removes it. setTitleCount reads the
 * size of Global's list, not the copy, so the toolbar count follows the ticks while the rows on
 * screen stay put.
 */
package com.belvatia.bhinmalbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvatia.adapters.ContactsAdapter;
import com.belvatia.models.ContactsObject;
import com.belvatia.utils.AnimUtils;
import com.belvatia.utils.Global;

import java.util.ArrayList;

/**
 * Shows the contacts ticked on the search screens (Global's shared selection). Unticking a row
 * takes it out of the selection; ticking it again puts it back.
 */
public class SelectedContactActivity extends AppCompatActivity implements OnRecyclerItemClickListener, OnContactCheckedListener {

    RecyclerView rvdata;
    TextView tvemptylayout, tvtitle;
    ContactsAdapter contactsAdapter;
    // A copy, so an unticked row stays on screen while it leaves the shared list.
    ArrayList<ContactsObject> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvtitle = (TextView) toolbar.findViewById(R.id.tvtitle);
        tvemptylayout = (TextView) findViewById(R.id.tvemptylayout);
        rvdata = (RecyclerView) findViewById(R.id.rvdata);
        rvdata.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        data = new ArrayList<>(Global.getSelectedContactList());
        // When the copy is empty, the list is hidden and contactsAdapter stays null, so there are
        // no rows and no row callbacks can arrive.
        if (data.size() > 0) {
            tvemptylayout.setVisibility(View.GONE);
            rvdata.setVisibility(View.VISIBLE);
            contactsAdapter = new ContactsAdapter(this, data, this, this);
            rvdata.setAdapter(contactsAdapter);
        } else {
            tvemptylayout.setVisibility(View.VISIBLE);
            tvemptylayout.setText(getResources().getString(R.string.txt_no_contact_selected));
            rvdata.setVisibility(View.GONE);
        }
        setTitleCount();
    }

    /**
     * The count comes from Global rather than data. For example, with three rows shown, unticking
     * one makes the title end in "(2)" while all three rows remain visible.
     */
    public void setTitleCount() {
        tvtitle.setText(getResources().getString(R.string.txt_selected_contacts) + " (" + Global.getSelectedContactList().size() + ")");
    }

    @Override
    public void onContactChecked(int position, boolean isChecked) {
        // position indexes the copy, which nothing here shrinks, so it still points at the right
        // contact after earlier rows were unticked.
        ContactsObject contactsObject = data.get(position);
        if (isChecked) {
            Global.addContactInList(contactsObject);
        } else {
            Global.removeContactInList(contactsObject);
        }
        setTitleCount();
    }

    @Override
    public void onRecyclerItemClick(int position) {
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
        // super.onBackPressed finishes the activity, and the exit animation is applied to that
        // closing transition.
        super.onBackPressed();
        AnimUtils.activityexitAnim(this);
    }
}
