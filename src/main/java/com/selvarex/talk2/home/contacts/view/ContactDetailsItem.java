/*
 * Builds one row for a single phone number of a contact. The constructor inflates the row layout
 * into itself, binds its views, and sets the number text and the visibility of the buddy badge and
 * of the message and call icons from its arguments. Taps on the icons reach the two click
 * handlers, which pass the number on to the ContactActionListener.
 */
package com.selvarex.talk2.home.contacts.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;

public class ContactDetailsItem extends LinearLayout {

    @Bind(R.id.brandx_list_item_contact_details_textview_number)
    TextView mNumberTextView;

    @Bind(R.id.brandx_list_item_contact_details_imageview_buddy_matched)
    ImageView mBuddyMatchedImageView;

    @Bind(R.id.brandx_list_item_contact_details_imageview_message)
    ImageView mMessageButton;

    @Bind(R.id.brandx_list_item_contact_details_imageview_call)
    ImageView mCallButton;

    private String number;

    private boolean isBuddyMatched;

    private boolean showMessageButton;

    private boolean showCallButton;

    private ContactActionListener actionListener;

    public ContactDetailsItem(Context context, String number, boolean isBuddyMatched, boolean showMessageButton,
                              ContactActionListener actionListener) {
        super(context);
        this.number = number;
        this.isBuddyMatched = isBuddyMatched;
        this.showMessageButton = showMessageButton;
        this.showCallButton = true;
        this.actionListener = actionListener;
        // The layout must be inflated into this before ButterKnife.bind, or the view lookups find
        // nothing to bind.
        inflate(getContext(), R.layout.brandx_list_item_contact_details, this);

        ButterKnife.bind(this);

        mNumberTextView.setText(number);

        if (this.isBuddyMatched) {
            mBuddyMatchedImageView.setVisibility(View.VISIBLE);
        } else {
            mBuddyMatchedImageView.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the icon's space, so rows with and without a message icon keep the same
        // layout, unlike the GONE used for the buddy badge.
        if (this.showMessageButton) {
            mMessageButton.setVisibility(View.VISIBLE);
        } else {
            mMessageButton.setVisibility(View.INVISIBLE);
        }

        // showCallButton is set to true earlier in this constructor, so this branch shows the call
        // icon.
        if (showCallButton) {
            mCallButton.setVisibility(View.VISIBLE);
        } else {
            mCallButton.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.brandx_list_item_contact_details_imageview_message)
    public void onMessageButtonClicked(View view) {
        // TextUtils.isEmpty treats null and "" alike, so a row with no number, or with no
        // listener, ignores the tap.
        if (actionListener != null && (!TextUtils.isEmpty(number))) {
            actionListener.sendMessage(number);
        }
    }

    @OnClick(R.id.brandx_list_item_contact_details_imageview_call)
    public void onCallButtonClicked(View view) {
        if (actionListener != null && (!TextUtils.isEmpty(number))) {
            actionListener.placeCall(number);
        }
    }

    /**
     * Receives the row's number when its message or call icon is tapped.
     */
    public interface ContactActionListener {
        void sendMessage(String number);

        void placeCall(String number);
    }
}
