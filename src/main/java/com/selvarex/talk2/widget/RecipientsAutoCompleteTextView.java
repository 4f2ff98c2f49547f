/*
 * Adapts the token-entry base class to Recipient objects. Typed text becomes a Recipient only when
 * it passes a global phone number check. Each token is drawn as an inflated view showing the
 * recipient's name. showTokenDetails opens a dialog with the recipient's photo, name and number,
 * and a button that removes that token.
 */
package com.selvarex.talk2.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvarex.talk2.R;
import com.selvarex.talk2.database.model.Recipient;

public class RecipientsAutoCompleteTextView extends TokenCompleteTextView {
    public RecipientsAutoCompleteTextView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * A null object yields a null view instead of a cast failure.
     */
    @Override protected final View getViewForObject(Object object) {
        if ( object == null ) {
            return null;
        }

        Recipient recipient = (Recipient) object;
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing the parent with attachToRoot false lets the layout params follow the parent
        // without adding the view to it; the base class decides where it goes.
        View            view = layoutInflater.inflate(R.layout.list_item_recipient_token, (ViewGroup) getParent(), false);
        TextView       name = (TextView)  view.findViewById(R.id.list_item_recipient_token_text_view_name);

        name.setText(recipient.name);

        return view;
    }

    /**
     * Returns null for blank or rejected text, so the caller must handle having no token; only
     * rejected text shows a toast.
     */
    @Override protected final Object createObjectFromText(String text) {
        Recipient recipient = null;

        // Whitespace-only input returns null silently, with no error toast.
        if ( !text.trim().isEmpty() ) {
            if ( !PhoneNumberUtils.isGlobalPhoneNumber(text.trim()) ) {
                Toast.makeText(getContext(), R.string.talk_string_input_invalid_contact, Toast.LENGTH_SHORT).show();
            } else {
                // Only the trimmed text is checked, but the raw text, surrounding spaces included,
                // is passed as each of the first three constructor arguments, with null as the
                // fourth.
                recipient = new Recipient(text, text, text, null);
            }
        }
        return recipient;
    }

    @Override public final void showTokenDetails(final TokenCompleteTextView.TokenImageSpan token) {
        // Assumes every token holds a Recipient; any other object throws ClassCastException here.
        Recipient recipient = (Recipient) token.obj;

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater      layoutInflater = LayoutInflater.from(getContext());
        View                dialogView = layoutInflater.inflate(R.layout.dialog_recipient_details, null);
        ImageView           imageViewThumbnail = (ImageView) dialogView.findViewById(R.id.dialog_recipient_details_image_view_thumbnail);
        TextView            textViewName = (TextView)  dialogView.findViewById(R.id.dialog_recipient_details_text_view_name);
        TextView            textViewNumber = (TextView)  dialogView.findViewById(R.id.dialog_recipient_details_text_view_number);

        // Without a photo URI, the thumbnail keeps whatever the layout defines.
        if ( recipient.photoUri != null ) {
            imageViewThumbnail.setImageURI(Uri.parse(recipient.photoUri));
        }

        textViewName.setText(recipient.name);
        textViewNumber.setText(recipient.number);

        alertDialogBuilder.setView(dialogView);

        alertDialogBuilder.setPositiveButton("Remove recipient", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only the positive button removes the token; Cancel has no listener and just
                // dismisses the dialog.
                token.remove();
            }
        });

        alertDialogBuilder.setNegativeButton("Cancel", null);

        // Show dialog
        alertDialogBuilder.create().show();
    }
}
