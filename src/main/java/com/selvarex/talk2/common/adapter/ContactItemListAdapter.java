package com.selvarex.talk2.common.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.home.contacts.adapter.ContactDetailsItemListAdapter;
import com.selvarex.talk2.home.contacts.view.ContactDetailsItemListDialog;
import com.squareup.picasso.Picasso;

import org.jivesoftware.smack.util.MultiMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * Contact rows grouped under the initial of their names, with avatar, buddy and favourite marks.
 * A plain list reports a tapped contact's id to onContactSelected. A selectable list (group
 * members) checks contacts instead, keeping the chosen numbers in checkedItems by contact id; a
 * contact with several numbers asks which ones in a dialog.
 */
public abstract class ContactItemListAdapter extends BaseAdapter {

    protected Context context;
    private LayoutInflater inflater;
    private final boolean selectable;
    private ArrayList<ContactRecord> contacts = new ArrayList<>();
    private Set<String> favoritedContactIds;

    /** Ids of contacts with no buddy-matched number; when set it decides the buddy mark. */
    public Set<String> notRegisteredContacts;
    /** Buddy-matched numbers; a contact with one of them gets the buddy mark. */
    public Set<String> buddyNumbers;
    /** Numbers known to be on the service, used like buddyNumbers when that is not set. */
    public Set<String> allNumbers;
    /** Checked numbers by contact id (selectable lists only). */
    public MultiMap<String, String> checkedItems = new MultiMap<>();

    public ContactItemListAdapter(Context context, boolean selectable) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.selectable = selectable;
        this.favoritedContactIds = AppPreferences.getInstance(context).getFavoritedContactIds();
    }

    /**
     * A selectable list that starts with the given numbers (by contact id) checked; a null map
     * checks none.
     */
    public ContactItemListAdapter(Context context, HashMap<String, String> initialContacts) {
        this(context, true);
        if (initialContacts != null) {
            checkedItems.putAll(initialContacts);
        }
    }

    protected abstract void onContactSelected(String contactId);

    public final void setContacts(ArrayList<ContactRecord> contacts) {
        this.contacts = contacts;
        this.favoritedContactIds = AppPreferences.getInstance(context).getFavoritedContactIds();
        notifyDataSetChanged();
    }

    public final void updateRecipients(ArrayList<ContactRecord> recipients) {
        setContacts(recipients);
    }

    @Override
    public int getCount() {
        return contacts != null ? contacts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brandx_list_item_contact, parent, false);
            holder = new ViewHolder();
            ButterKnife.bind(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final ContactRecord contact = contacts.get(position);

        // A header opens each run of names with the same initial; "#" heads names without one.
        char initial = contact.getInitial();
        boolean firstOfSection = position == 0 || contacts.get(position - 1).getInitial() != initial;
        boolean lastOfSection = position == contacts.size() - 1 || contacts.get(position + 1).getInitial() != initial;
        holder.mTextViewHeader.setText(initial == 0 ? "#" : String.valueOf(initial));
        holder.mTextViewHeader.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.mViewTopSpacing.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.mViewSectionDivider.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);
        holder.mViewBottomSpacing.setVisibility(lastOfSection ? View.VISIBLE : View.GONE);

        holder.mTextViewName.setText(TextUtils.isEmpty(contact.displayName) && contact.phoneNumbers != null
                ? contact.phoneNumbers.get(0) : contact.displayName);
        Picasso.with(context)
                .load(TextUtils.isEmpty(contact.photoUri) ? null : contact.photoUri)
                .placeholder(R.drawable.brandx_ic_avatar_single)
                .transform(AvatarPlaceholder.getTransformation())
                .into(holder.mImageViewAvatar);

        holder.mImageViewBuddyMatchIndicator.setVisibility(isBuddy(contact) ? View.VISIBLE : View.INVISIBLE);
        holder.mImageViewFavoriteIndicator.setVisibility(
                favoritedContactIds.contains(contact.contactId) ? View.VISIBLE : View.GONE);

        if (selectable) {
            holder.mCheckBox.setVisibility(View.VISIBLE);
            holder.mCheckBox.setChecked(checkedItems.containsKey(contact.contactId));
        } else {
            holder.mCheckBox.setVisibility(View.GONE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onContactClicked(contact);
            }
        });

        return convertView;
    }

    private void onContactClicked(final ContactRecord contact) {
        if (!selectable) {
            onContactSelected(contact.contactId);
        } else if (checkedItems.containsKey(contact.contactId)) {
            checkedItems.remove(contact.contactId);
            notifyDataSetChanged();
        } else if (contact.phoneNumbers != null && contact.phoneNumbers.size() == 1) {
            checkedItems.put(contact.contactId, contact.phoneNumbers.get(0));
            notifyDataSetChanged();
        } else if (contact.phoneNumbers != null) {
            // Several numbers: the dialog's select button leaves the chosen ones in selectedItems;
            // cancel leaves it null and nothing is checked.
            final ContactDetailsItemListDialog dialog = new ContactDetailsItemListDialog(context);
            dialog.setAdapterAndListener(new ContactDetailsItemListAdapter(context, contact.phoneNumbers, true), null);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (dialog.selectedItems != null) {
                        for (String number : dialog.selectedItems) {
                            checkedItems.put(contact.contactId, number);
                        }
                        notifyDataSetChanged();
                    }
                }
            });
            dialog.show();
        }
    }

    /** A number counts as matched in its listed form or with whitespace removed. */
    private boolean isBuddy(ContactRecord contact) {
        if (notRegisteredContacts != null) {
            return !notRegisteredContacts.contains(contact.contactId);
        }
        Set<String> numbers = buddyNumbers != null ? buddyNumbers : allNumbers;
        if (numbers != null && contact.phoneNumbers != null) {
            for (String number : contact.phoneNumbers) {
                if (numbers.contains(number) || numbers.contains(number.replaceAll("\\s", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Views of one contact row; field names and types must match what the ViewBinder assigns.
     */
    static class ViewHolder {
        LinearLayout mLinearLayoutContainer;
        ImageView mImageViewFavoriteIndicator;
        TextView mTextViewHeader;

        ImageView mImageViewAvatar;
        ImageView mImageViewBuddyMatchIndicator;
        TextView mTextViewName;
        View mViewSectionDivider;
        View mViewTopSpacing;
        View mViewBottomSpacing;
        CheckBox mCheckBox;
    }
}
