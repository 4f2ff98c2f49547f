/*
 * Connects a ContactDetailsItem to the views of its inflated layout. bind looks up four required
 * views in source by id, casts each into the item's matching field, and wires the message and call
 * icons to the item's two click handlers; unbind clears the fields again. bind has to run after
 * the layout has been inflated into source, because each lookup fails when its id is not present.
 */
package com.selvarex.talk2.home.contacts.view;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class ContactDetailsItem$$ViewBinder<T extends ContactDetailsItem> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted description is only used in the error raised when the id cannot be found in
        // source.
        view = finder.findRequiredView(source, R.id.brandx_list_item_contact_details_textview_number, "field 'mNumberTextView'");
        target.mNumberTextView = finder.castView(view, R.id.brandx_list_item_contact_details_textview_number, "field 'mNumberTextView'");
        view = finder.findRequiredView(source, R.id.brandx_list_item_contact_details_imageview_buddy_matched, "field 'mBuddyMatchedImageView'");
        target.mBuddyMatchedImageView = finder.castView(view, R.id.brandx_list_item_contact_details_imageview_buddy_matched, "field 'mBuddyMatchedImageView'");
        view = finder.findRequiredView(source, R.id.brandx_list_item_contact_details_imageview_message, "field 'mMessageButton' and method 'onMessageButtonClicked'");
        target.mMessageButton = finder.castView(view, R.id.brandx_list_item_contact_details_imageview_message, "field 'mMessageButton'");
        // DebouncingOnClickListener filters rapid repeat taps, so fast repeated taps on the icon
        // do not each reach onMessageButtonClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onMessageButtonClicked(clickedView);
            }
        });
        view = finder.findRequiredView(source, R.id.brandx_list_item_contact_details_imageview_call, "field 'mCallButton' and method 'onCallButtonClicked'");
        target.mCallButton = finder.castView(view, R.id.brandx_list_item_contact_details_imageview_call, "field 'mCallButton'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View clickedView) {
                target.onCallButtonClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here; the click listeners set in bind stay attached to the
        // views.
        target.mNumberTextView = null;
        target.mBuddyMatchedImageView = null;
        target.mMessageButton = null;
        target.mCallButton = null;
    }
}
