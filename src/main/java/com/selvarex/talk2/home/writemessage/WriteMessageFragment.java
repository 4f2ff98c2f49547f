/*
 * Sets up the write-message screen's recipients field and feeds it contact suggestions.
 * onCreateView binds the view, then attaches a RecipientsListCursorAdapter whose filter calls
 * runQuery with the typed text. runQuery strips a leading +63 or 0 and searches phone contacts by
 * name or number. When the field loses focus any pending text is completed, and onDestroyView
 * closes the adapter's cursor; completeRecipientToken relies on onCreateView having run first.
 */
package com.selvarex.talk2.home.writemessage;

import android.app.Fragment;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FilterQueryProvider;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.widget.RecipientsAutoCompleteTextView;
import com.selvarex.talk2.widget.TokenCompleteTextView;

public class WriteMessageFragment extends Fragment
        implements View.OnFocusChangeListener, FilterQueryProvider {

    private static final String TAG = WriteMessageFragment.class.getSimpleName();

    /**
     * Assigned by WriteMessageFragment$$ViewInjector when onCreateView injects, and null before
     * then.
     */
    public RecipientsAutoCompleteTextView recipientsAutoCompleteTextView;

    private RecipientsListCursorAdapter inTextAdapter;

    public WriteMessageFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_write_message, null);
        // Injection has to come before the field is used just below, or it is still null.
        ButterKnife.inject(this, view);

        inTextAdapter = new RecipientsListCursorAdapter(getActivity());
        // With this provider set, the adapter's filter calls runQuery on a worker thread and swaps
        // in the cursor it returns.
        inTextAdapter.setFilterQueryProvider(WriteMessageFragment.this);

        recipientsAutoCompleteTextView.setAdapter(inTextAdapter);
        recipientsAutoCompleteTextView.allowDuplicates = false;
        recipientsAutoCompleteTextView.setPrefix("To:  ");
        recipientsAutoCompleteTextView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.CustomAction);
        recipientsAutoCompleteTextView.setOnFocusChangeListener(this);

        return view;
    }

    @Override
    public void onDestroyView() {
        if(inTextAdapter != null) {
            // changeCursor closes the old cursor, so the contacts query is released along with the
            // view.
            inTextAdapter.changeCursor(null);
            inTextAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public Cursor runQuery(CharSequence constraint) {
        String textQuery = constraint.toString().trim();

        // Strips a country prefix or a leading zero: "+63917" and "0917" both become "917", while
        // "+6" fails the length-3 test and, not starting with "0", stays as it is.
        if(textQuery.length() >= 3 && textQuery.substring(0, 3).equals("+63")) {
            textQuery = textQuery.substring(3, textQuery.length());
        } else if(textQuery.length() > 0 && textQuery.substring(0, 1).equals("0")) {
            textQuery = textQuery.substring(1, textQuery.length());
        }

        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                ContactsContract.CommonDataKinds.Phone.IN_VISIBLE_GROUP
        };
        // AND binds tighter than OR, so this reads (HAS_PHONE_NUMBER = 1 AND name LIKE ?) OR
        // number LIKE ?; the phone-number check applies only to name matches.
        String selection =
                ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1" +
                        " AND " +
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?" +
                        " OR " +
                        ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?";

        // Both placeholders get the same substring pattern, e.g. "917" becomes "%917%"; an empty
        // query gives "%%", which matches every row.
        String[] selectionArgs = { "%" + textQuery + "%", "%" + textQuery + "%" };
        // COLLATE LOCALIZED orders names by the device's locale rules.
        String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";
        return getActivity().getContentResolver().query(contentUri, projection, selection,
                selectionArgs, sortOrder);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Leaving the field tries to complete whatever text is still typed in it.
        if(!hasFocus) {
            completeRecipientToken();
        }
    }

    public final void completeRecipientToken() {
        // performCompletion runs only when the view reports enough text to filter, so shorter
        // input is left as typed.
        if(recipientsAutoCompleteTextView.enoughToFilter()) {
            recipientsAutoCompleteTextView.performCompletion();
        }
    }
}
