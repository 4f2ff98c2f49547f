/*
 * Shows a dialog that lists a contact's numbers and reports what the user picks. The caller passes
 * an adapter and a listener through setAdapterAndListener and then shows the dialog. onCreate,
 * which runs on the first show, inflates the layout, binds the views and wires three handlers. A
 * tapped row sends its number to the ItemSelectedListener. The select and cancel texts are visible
 * only when the adapter is selectable; select stores the adapter's chosen numbers in
 * selectedItems, cancel sets it to null, and both then dismiss the dialog.
 */
package com.selvarex.talk2.home.contacts.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.home.contacts.adapter.ContactDetailsItemListAdapter;

import java.util.ArrayList;

public class ContactDetailsItemListDialog extends Dialog {

    private static final String TAG = ContactDetailsItemListDialog.class.getSimpleName();
    @Bind(R.id.brandx_dialog_contact_details_listview_container)
    ListView mListViewContainer;
    @Bind(R.id.brandx_dialog_contact_details_textview_negative_option)
    TextView mTextViewNegativeOption;
    @Bind(R.id.brandx_dialog_contact_details_textview_positive_option)
    TextView mTextViewPositiveOption;
    @Bind(R.id.brandx_dialog_contact_details_linearlayout_options)
    LinearLayout mLinearLayoutOptions;
    private ContactDetailsItemListAdapter adapter;
    private ItemSelectedListener listener;

    public ContactDetailsItemListDialog(Context context) {
        super(context);
        // Passing a color resource id to getDrawable yields a plain color drawable, which fills
        // the window background with R.color.white.
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.white));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.brandx_dialog_contact_details_list);

        ButterKnife.bind(this);

        // adapter is read here and on the next line, so setAdapterAndListener must be called
        // before the dialog is first shown.
        mListViewContainer.setAdapter(adapter);

        if (adapter.selectable) {
            mLinearLayoutOptions.setVisibility(View.VISIBLE);
        } else {
            mLinearLayoutOptions.setVisibility(View.GONE);
        }

        mListViewContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes that the adapter's getItem returns each number as a String.
                String number = (String) parent.getItemAtPosition(position);

                if (listener != null) {
                    listener.onItemSelected(number);
                }
            }
        });

        mTextViewNegativeOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log(TAG, "onClick", "CreateGroup - Multinumber Dialog Cancel Button");
                selectedItems = null;
                dismiss();
            }
        });

        mTextViewPositiveOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log(TAG, "onClick", "CreateGroup - Multinumber Dialog Select Button");

                if (adapter != null) {
                    ArrayList<String> tempSelections = adapter.selectedContacts;

                    // When nothing is chosen, the dialog stays open and only shows a toast.
                    // Otherwise selectedItems takes the adapter's own list object, not a copy.
                    if (tempSelections == null || tempSelections.isEmpty()) {
                        Toast.makeText(getContext(), "Please choose at least one number.", Toast.LENGTH_SHORT).show();
                    } else {
                        selectedItems = tempSelections;
                        dismiss();
                    }
                }
            }
        });
    }

    public final void setAdapterAndListener(ContactDetailsItemListAdapter adapter, ItemSelectedListener listener) {
        this.adapter = adapter;
        this.listener = listener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(String number);
    }

    /**
     * Stays null until the select option succeeds, and the cancel option resets it to null.
     */
    public ArrayList<String> selectedItems;
}
