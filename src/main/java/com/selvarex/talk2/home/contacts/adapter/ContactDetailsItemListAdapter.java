/*
 * Backs a list of phone-number strings. Each row shows the number, a buddy-matched marker and,
 * when the adapter is selectable, a checkbox. The checkbox listener and a row-click listener keep
 * the public selectedContacts list in step with what is ticked, so callers read the chosen numbers
 * from it. Rows are recycled through a ViewHolder stored as the view tag, so getView resets every
 * piece of row state on each call.
 */
package com.selvarex.talk2.home.contacts.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;

import java.util.ArrayList;
import java.util.Set;

public final class ContactDetailsItemListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<String> contacts;
    public boolean selectable = false;
    /**
     * Created only when the constructor gets selectable as true; otherwise it stays null, and
     * getView only uses it on the selectable path.
     */
    public ArrayList<String> selectedContacts;
    private Set<String> buddyNumbers;

    public ContactDetailsItemListAdapter(
            Context context,
            ArrayList<String> contacts,
            boolean selectable
    ) {
        this.selectable = selectable;
        this.contacts = contacts;
        if (this.selectable)
            selectedContacts = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        // The buddy set is read once here, so numbers matched after construction are not reflected
        // until a new adapter is built.
        buddyNumbers = AppPreferences.getInstance(context).getBuddyMatchedNumbers();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public final Object getItem(int i) {
        return contacts != null ? contacts.get(i) : null;
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brandx_list_item_dialog_contact_details, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set Contact
        String contactNumber = contacts.get(position);
        // An empty number is shown as "---", but the buddy check below still runs on the original
        // value.
        holder.mTextViewContactNumber.setText(
                TextUtils.isEmpty(contactNumber)
                        ? "---"
                        : contactNumber
        );
        // The marker is hidden first because a recycled row may still be showing it for another
        // number; the number then matches as written or with its spaces removed.
        holder.mImageViewBuddyMatchedIndicator.setVisibility(View.GONE);
        if (
                buddyNumbers.contains(contactNumber)
                || buddyNumbers.contains(contactNumber.replace(" ", ""))
        ) {
            holder.mImageViewBuddyMatchedIndicator.setVisibility(View.VISIBLE);
        }

        // Set Checkbox for Selection if available
        if (selectable) {
            holder.mCheckBoxSelected.setVisibility(View.VISIBLE);
            // The old listener is detached before setChecked, otherwise restoring this position's
            // checked state would fire the previous binding's listener and change the selection.
            holder.mCheckBoxSelected.setOnCheckedChangeListener(null);
            // The tag holds the number this row is currently bound to, and the listener reads it
            // back from there.
            holder.mCheckBoxSelected.setTag(contactNumber);
            holder.mCheckBoxSelected.setChecked(selectedContacts.contains(contactNumber));
            holder.mCheckBoxSelected.setOnCheckedChangeListener(
                    new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public final void onCheckedChanged(
                                CompoundButton buttonView, boolean isChecked
                        ) {
                            String contactNumber = (String) buttonView.getTag();
                            // The contains test keeps each number in the list at most once.
                            if (
                                    isChecked
                                            && !selectedContacts.contains(contactNumber)
                            ) {
                                selectedContacts.add(contactNumber);
                            }
                            else if (!isChecked) {
                                selectedContacts.remove(contactNumber);
                            }
                        }
                    }
            );

            // Toggle the CheckBox when the row is clicked
            final ViewHolder clickHolder = holder;
            // A click anywhere on the row flips the checkbox, which runs the listener above to
            // update selectedContacts.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    clickHolder.mCheckBoxSelected.setChecked(
                            !clickHolder.mCheckBoxSelected.isChecked()
                    );
                }
            });
        }
        else {
            // When not selectable the checkbox is hidden, and no row-click listener is set on this
            // path.
            holder.mCheckBoxSelected.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.brandx_list_item_dialog_contact_details_textview_number) TextView mTextViewContactNumber;
        @Bind(R.id.brandx_list_item_dialog_contact_details_imageview_buddy_matched) ImageView mImageViewBuddyMatchedIndicator;
        @Bind(R.id.brandx_list_item_dialog_contact_details_checkbox_selected) CheckBox mCheckBoxSelected;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
