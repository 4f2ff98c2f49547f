/*
 * Supplies the rows of the number picker dialog from a list of number strings, showing each number
 * with a marker when it appears in the buddy_matched_numbers set from preferences. The set is read
 * once in the constructor, so numbers saved later are not seen by an existing adapter.
 */
package com.selvarex.talk2.home.contacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.PreferencesHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Contact details numbers list adapter
 */
public class ContactDetailsItemListAdapter extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    ArrayList<String> items;

    private Set<String> buddyMatchedNumbers;

    public ContactDetailsItemListAdapter(Context pContext, ArrayList<String> pItems) {
        context = pContext;
        this.items = pItems;
        inflater = LayoutInflater.from(pContext);

        // Initialize Number Matched Buddy HashSet
        PreferencesHelper.getInstance(pContext);
        buddyMatchedNumbers = PreferencesHelper.getStringSet(
                "buddy_matched_numbers", new HashSet<String>());
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, and getItem returns null for it too.
        return (items != null ? items.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (items != null ? items.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactDetailsItemListAdapter$ViewHolder viewHolder;
        if (convertView == null) {
            // Rows are inflated without a parent, and the holder is stored as the view tag so
            // recycled rows reuse it in the else branch.
            convertView = inflater.inflate(R.layout.brandx_list_item_dialog_contact_details, null);
            viewHolder = new ContactDetailsItemListAdapter$ViewHolder(convertView);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ContactDetailsItemListAdapter$ViewHolder) convertView.getTag();
        }

        // Get the Number
        String number = items.get(position);

        // Set the Number to TextView
        viewHolder.numberTextView.setText(TextUtils.isEmpty(number) ? "---" : number);

        // By Default the ImageView is GONE
        viewHolder.buddyMatchedIndicator.setVisibility(View.GONE);

        // If current Number is Found in Number Matched List
        if (buddyMatchedNumbers.contains(number)
                || buddyMatchedNumbers.contains(number.replace(" ", ""))) {
            // Make it VISIBLE
            viewHolder.buddyMatchedIndicator.setVisibility(View.VISIBLE);
        }
        // The marker is reset to GONE before the check, so a recycled row never keeps a previous
        // number's marker. Example: "12 34" shows the marker if the set holds "12 34" or "1234",
        // and an empty number is shown as "---".
        return convertView;
    }
}
