/*
 * Renders a group's member list. Each row takes a member jid, strips the domain to get a phone
 * number, and looks up a contact name and photo in contactsByNumber, which GroupInfoActivity fills
 * from device contacts. When the activity has marked the user as owner, each row gets a remove
 * button. That button runs a background removal through the activity's XMPP service and, on
 * success, calls closeSearch to reload the list.
 */
package com.selvarex.talk2.group;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.widget.CircleTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smackx.disco.packet.DiscoverItems;

public class ParticipantsAdapter extends BaseAdapter{
	Context context;
	/**
	 * Replaced as a whole by GroupInfoActivity.closeSearch and may then be null, which getItem and
	 * getCount check for.
	 */
	List<DiscoverItems.Item> items;
	/**
	 * Keyed by normalized phone number; it starts empty, so rows show the raw number until
	 * contacts load.
	 */
	HashMap<String, CustomContactModel> contactsByNumber;
	GroupInfoActivity activity;

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position):null;
	}

	public ParticipantsAdapter(Context context, List<DiscoverItems.Item> results,GroupInfoActivity activity) {
		this.context = context;
		if (results == null) {
			this.items = new ArrayList<>();
		} else {
			this.items = results;
		}
        contactsByNumber = new HashMap<>();
		inflater = LayoutInflater.from(context);
        this.activity = activity;
	}

	@Override
	public int getCount() {
		return items != null ? items.size():0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	LayoutInflater inflater;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is stored as the view's tag, so recycled rows reuse it and skip the view
			// lookups.
			convertView = inflater.inflate(R.layout.brandx_list_item_contact, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Parts of the shared contact row that member rows never use are hidden on every bind,
		// recycled views included.
		holder.sectionLayout.setVisibility(View.GONE);
		holder.sectionDivider.setVisibility(View.GONE);
		holder.topSpacing.setVisibility(View.GONE);
		holder.bottomSpacing.setVisibility(View.GONE);
		holder.buddyMatchIndicator.setVisibility(View.GONE);

		final DiscoverItems.Item item = items.get(position);
		String jid = item.getEntityID();
		String phoneNumber;
		// For example, "12345@host" gives "12345"; a jid without "@" is used whole.
		if(jid.contains("@")){
			phoneNumber = jid.split("@")[0];
		}else{
			phoneNumber = jid;
		}
		// Falls back to the raw number when no contact matches or the contact's display name is
		// empty.
		holder.nameText.setText(contactsByNumber.get(Utility.normalizePhoneNumber(phoneNumber)) != null
				&& !TextUtils.isEmpty(contactsByNumber.get(Utility.normalizePhoneNumber(phoneNumber)).displayName) ?
				contactsByNumber.get(Utility.normalizePhoneNumber(phoneNumber)).displayName : phoneNumber);
		// A null load path shows the placeholder avatar; the photo uri is read from the contact's
		// label field.
		Picasso.with(context)
				.load(contactsByNumber.get(Utility.normalizePhoneNumber(phoneNumber)) != null
						&& !TextUtils.isEmpty(contactsByNumber.get(Utility.normalizePhoneNumber(phoneNumber)).label) ?
						contactsByNumber.get(Utility.normalizePhoneNumber(phoneNumber)).label : null)
				.placeholder(R.drawable.brandx_avatar_single_icon)
				.transform(CircleTransform.getInstance())
				.into(holder.avatarImage, null);
		// isOwner is read at bind time, so rows show the current ownership once the list is
		// rebound after notifyDataSetChanged.
		if(activity.isOwner) {
			holder.removeImage.setVisibility(View.VISIBLE);
			holder.removeImage.setTag(jid);
			holder.removeImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final GroupInfoActivity activity = ParticipantsAdapter.this.activity;
					// Follows the same pattern as leaving: the shared progress dialog, and a null
					// result for success. On success the members are refetched via closeSearch
					// rather than removed from items locally.
					new AsyncTask() {

						@Override
						protected Object doInBackground(Object[] params) {
							return removeMember();
						}

						@Override
						protected void onPostExecute(Object result) {
							String errorString = (String) result;
							if (activity.progressDialog != null) {
								activity.progressDialog.dismiss();
							}
							if (errorString != null) {
								Toast.makeText(activity.getApplicationContext(), errorString, Toast.LENGTH_LONG).show();
							} else {
								activity.closeSearch();
							}
						}

						@Override
						protected void onPreExecute() {
							activity.progressDialog = ProgressDialog.show(activity, "", "Loading...", true, true);
						}

						private String removeMember() {
							String error = null;
							try {
								// Removes the member whose row was clicked, captured as the final
								// item when the row was bound.
								activity.xmppService.messageManager.removeMember(activity.groupJid, item.getEntityID());
							} catch (RemoteException e) {
								e.printStackTrace();
								error = "Unable to remove user!";
							}
							return error;
						}
					}.execute();
				}
			});
		}else{
			// Rows are recycled, so the button must be hidden explicitly for non-owners.
			holder.removeImage.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds one row's views; the constructor fills them through ButterKnife.inject, which for this
	 * class uses ParticipantsAdapter$ViewHolder$$ViewInjector.
	 */
	static class ViewHolder {
		ImageView avatarImage;

		ImageView buddyMatchIndicator;

		TextView nameText;

		View sectionDivider;

		View topSpacing;

		View bottomSpacing;

		CheckBox checkBox;

		View sectionLayout;

		ImageView removeImage;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
