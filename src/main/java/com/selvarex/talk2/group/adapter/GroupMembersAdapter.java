/*
 * Turns a list of group members, given as XMPP disco items, into list rows that show each member's
 * name and avatar and, for group owners, a remove button. The constructor substitutes an empty
 * list for null items and starts contactsByKey empty, so until a caller fills that map each row
 * shows the raw id local part and the placeholder avatar. getView reuses recycled rows through the
 * tagged ViewHolder, resets the section views, and resolves the contact from the entity id's local
 * part. It then loads the photo with Picasso. getSingleNumberMap resolves contacts the same way,
 * and a remove click starts GroupInfoActivity.RemoveMemberTask for that row's item.
 */
package com.selvarex.talk2.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.image.AvatarPlaceholder;
import com.selvarex.talk2.common.util.PhoneNumbers;
import com.selvarex.talk2.data.database.messages.ContactRecord;
import com.selvarex.talk2.group.activity.GroupInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jivesoftware.smackx.disco.packet.DiscoverItems.Item;

public final class GroupMembersAdapter extends BaseAdapter {
  /**
   * Keyed by PhoneNumbers.normalizePhoneNumber of a member's local part; getView and
   * getSingleNumberMap both look contacts up with that key, so entries stored under any other key
   * are never matched.
   */
  public HashMap<String, ContactRecord> contactsByKey;
  public List<DiscoverItems.Item> items;
  private GroupInfoActivity activity;
  private Context context;
  private LayoutInflater inflater;

  public GroupMembersAdapter(Context context, List<DiscoverItems.Item> items, GroupInfoActivity parent) {
    this.context = context;
    this.inflater = LayoutInflater.from(context);
    if (items == null) {
      this.items = new ArrayList();
    } else {
      this.items = items;
    }
    this.contactsByKey = new HashMap();
    this.activity = parent;
  }

  @Override
  public final int getCount() {
    return this.items != null ? this.items.size() : 0;
  }

  @Override
  public final long getItemId(int position) {
    // The position doubles as the id, so ids shift whenever items are inserted or removed.
    return position;
  }

  @Override
  public final Object getItem(int position) {
    return this.items != null ? this.items.get(position) : null;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    View view;
    ViewHolder holder;
    if (convertView == null) {
      view = this.inflater.inflate(R.layout.brandx_list_item_contact, null);
      holder = new ViewHolder(view);
      // Storing the holder as the row's tag lets a recycled convertView reach its views without
      // another lookup.
      view.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
      view = convertView;
    }
    // Rows are recycled, so every bind resets these views. INVISIBLE keeps the indicator's space so
    // row alignment stays the same.
    holder.mTopSpace.setVisibility(View.GONE);
    holder.mSectionLayout.setVisibility(View.GONE);
    holder.mBottomSpace.setVisibility(View.GONE);
    holder.mViewSectionDivider.setVisibility(View.GONE);
    holder.mImageViewBuddyMatchIndicator.setVisibility(View.INVISIBLE);
    // The item is final so the click listener created below keeps this row's member, not whatever
    // the row shows later.
    final Item item = this.items.get(position);
    String localPart = getLocalPart(item);
    // For an entity id "alice@example" the local part is "alice"; it is both the lookup input and
    // the fallback name when no contact or display name is found.
    ContactRecord nameContact = this.contactsByKey.get(PhoneNumbers.normalizePhoneNumber(localPart));
    String displayName;
    if (nameContact == null || TextUtils.isEmpty(nameContact.displayName)) {
      displayName = localPart;
    } else {
      displayName = nameContact.displayName;
    }
    holder.mTextViewName.setText(displayName);
    ContactRecord photoContact = this.contactsByKey.get(PhoneNumbers.normalizePhoneNumber(localPart));
    String photoUri;
    if (photoContact == null || TextUtils.isEmpty(photoContact.photoUri)) {
      // A null photoUri leaves Picasso showing the placeholder drawable, so rows without a contact
      // photo still get an avatar.
      photoUri = null;
    } else {
      photoUri = photoContact.photoUri;
    }
    Picasso.with(this.context).load(photoUri).placeholder(R.drawable.brandx_ic_avatar_single).transform(AvatarPlaceholder.getTransformation())
        .into(holder.mImageViewAvatar, null);
    // The owner flag is read on every bind and non-owner rows hide the button, so a recycled owner
    // row cannot keep a visible remove button.
    if (this.activity.owner) {
      holder.mClearImageView.setVisibility(View.VISIBLE);
      holder.mClearImageView.setTag(item.getEntityID());
      // A new listener replaces the old one on each bind, so a recycled row removes the member it
      // currently shows.
      holder.mClearImageView.setOnClickListener(new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
          new GroupInfoActivity.RemoveMemberTask(GroupMembersAdapter.this.activity, item).execute();
        }
      });
    } else {
      holder.mClearImageView.setVisibility(View.GONE);
    }
    return view;
  }

  /** Maps each member contact's id to its number, for contacts that have exactly one number. */
  public final HashMap<String, String> getSingleNumberMap() {
    // A contact with two numbers is skipped; two members that resolve to the same contact write
    // the same contactId key, and the later one wins.
    HashMap<String, String> mapsById = new HashMap();
    for (int i = 0; i < this.items.size(); i++) {
      Item item = this.items.get(i);
      ContactRecord contact = this.contactsByKey.get(PhoneNumbers.normalizePhoneNumber(getLocalPart(item)));
      if (contact != null && contact.phoneNumbers != null && contact.phoneNumbers.size() == 1) {
        mapsById.put(contact.contactId, contact.phoneNumbers.get(0));
      }
    }
    return mapsById;
  }

  /** Returns the part of the entity id before the '@', or the whole id if it has none. */
  private static String getLocalPart(Item item) {
    String entityID = item.getEntityID();
    // For "a@b@c" this returns "a"; for "@host" it returns an empty string, because the first
    // element of the split is empty.
    if (entityID.contains("@")) {
      return entityID.split("@")[0];
    }
    return entityID;
  }

  static class ViewHolder {
    @Bind(R.id.brandx_list_item_contact_space_bottom_spacing)
    Space mBottomSpace;
    @Bind(R.id.brandx_list_item_contact_checkbox)
    CheckBox mCheckBox;
    @Bind(R.id.brandx_list_item_contact_imageview_remove_member)
    ImageView mClearImageView;
    @Bind(R.id.brandx_list_item_contact_image_view_avatar)
    ImageView mImageViewAvatar;
    @Bind(R.id.brandx_list_item_contact_image_view_buddy_match_indicator)
    ImageView mImageViewBuddyMatchIndicator;
    @Bind(R.id.brandx_list_item_contact_layout_section)
    View mSectionLayout;
    @Bind(R.id.brandx_list_item_contact_text_view_name)
    TextView mTextViewName;
    @Bind(R.id.brandx_list_item_contact_space_top_spacing)
    Space mTopSpace;
    @Bind(R.id.brandx_list_item_contact_view_section_divider)
    View mViewSectionDivider;

    ViewHolder(View view) {
      // Fills the @Bind fields through the generated GroupMembersAdapter$ViewHolder$$ViewBinder,
      // throwing if the row layout lacks any of the ids.
      ButterKnife.bind(this, view);
    }
  }
}
