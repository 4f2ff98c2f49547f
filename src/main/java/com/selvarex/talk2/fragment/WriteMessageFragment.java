/*
 * Hosts a recipient entry field that suggests phone contacts as the user types. The field's
 * adapter hands its filtering to runQuery, which searches phone entries in the contacts provider
 * by display name or by number. When the field loses focus, completeEntry turns any pending text
 * into a completion. The adapter's cursor is released in onDestroyView.
 */
package com.selvarex.talk2.fragment;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.adapter.RecipientsListCursorAdapter;
import com.selvarex.talk2.widget.RecipientsAutoCompleteTextView;
import com.selvarex.talk2.widget.TokenCompleteTextView.TokenClickStyle;

public class WriteMessageFragment extends Fragment implements
		View.OnFocusChangeListener, FilterQueryProvider {

	private static final String logTag = WriteMessageFragment.class
			.getSimpleName();
	public RecipientsAutoCompleteTextView recipientsView;
	private RecipientsListCursorAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_write_message, null);
		ButterKnife.inject(this, rootView);
		mAdapter = new RecipientsListCursorAdapter(
				getActivity());
		// With this fragment as the filter query provider, the adapter calls runQuery for each
		// constraint typed into the field.
		mAdapter.setFilterQueryProvider(this);
		recipientsView.setAdapter(mAdapter);
		recipientsView.allowDuplicates = false;
		recipientsView.setPrefix("To:  ");
		recipientsView
				.setTokenClickStyle(TokenClickStyle.CustomAction);
		recipientsView.setOnFocusChangeListener(this);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		if (mAdapter != null) {
			// changeCursor(null) closes the current suggestion cursor, and the null check makes a
			// repeated call harmless.
			mAdapter.changeCursor(null);
			mAdapter = null;
		}
		super.onDestroyView();
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		String userEntry = constraint.toString().trim();

		// Drop the country code or the leading zero so the number matches
		// however it is stored in the contacts
		if (userEntry.length() >= 3
				&& userEntry.substring(0, 3).equals("+63")) {
			// For example, "+639171234567" becomes "9171234567", and "09171234567" becomes the
			// same "9171234567" in the branch below.
			userEntry = userEntry.substring(3, userEntry.length());
		} else if (userEntry.length() > 0
				&& userEntry.substring(0, 1).equals("0")) {
			userEntry = userEntry.substring(1, userEntry.length());
		}

		Uri contentUri = Phone.CONTENT_URI;
		String[] projection = {
				Phone._ID, Phone.DISPLAY_NAME,
				Phone.NUMBER,
				Phone.PHOTO_URI,
				ContactsContract.Contacts.IN_VISIBLE_GROUP
		};
		// The same pattern is bound to both placeholders, so the entry matches anywhere inside a
		// display name or a number.
		String[] selectionArgs = new String[] { "%" + userEntry + "%",
				"%" + userEntry + "%" };
		// Suggestions are sorted by display name using the locale's collation.
		return getActivity().getContentResolver().query(
				contentUri,
				projection,
				Contacts.HAS_PHONE_NUMBER + " = 1 AND "
						+ Contacts.DISPLAY_NAME + " LIKE ? OR "
						+ Phone.NUMBER + " LIKE ?", selectionArgs,
				Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// When focus leaves the field, whatever text the user left behind is completed.
		if (!hasFocus) {
			completeEntry();
		}
	}

	public final void completeEntry() {
		// Completion runs only when the typed text meets the view's filter threshold; shorter text
		// is left as it is.
		if (recipientsView.enoughToFilter()) {
			recipientsView.performCompletion();
		}
	}

}
