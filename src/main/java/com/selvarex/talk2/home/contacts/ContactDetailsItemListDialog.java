/*
 * Shows a titleless dialog listing numbers and reports the tapped one to a listener.
 * setAdapterAndListener must be called before show, because onCreate, which runs on the first
 * show, attaches the stored adapter to the list and installs the click handler that forwards the
 * selected number.
 */
package com.selvarex.talk2.home.contacts;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ContactDetailsItemListDialog extends Dialog {

    ListView listView;

    ContactDetailsItemListAdapter adapter;
    ContactDetailsItemListDialog$OnContactDetailsItemClickListener itemClickListener;

    public ContactDetailsItemListDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature has to be dropped before setContentView; the window rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.brandx_dialog_contact_details_list);

        // Init ButterKnife
        ButterKnife.inject(this);

        // Set the Adapter to ListView
        listView.setAdapter(adapter);

        // Set the Item Click Listener to ListView
        listView.setOnItemClickListener(new ContactDetailsItemListDialog$1(this));
    }

    /**
     * Set Adapter and Click listener to ListView
     */
    public final void setAdapterAndListener(ContactDetailsItemListAdapter adapter,
            ContactDetailsItemListDialog$OnContactDetailsItemClickListener
                    itemClickListener) {
        // The adapter is read only in onCreate, so a later call changes the listener, which is
        // read at click time, but not the rows already shown.
        this.adapter = adapter;
        this.itemClickListener = itemClickListener;
    }
}
