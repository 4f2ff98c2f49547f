/*
 * Connects a ContactDetailsItemListDialog to its content view. bind looks up the list, the two
 * option texts and the options row by id in source, and casts each one into the dialog's matching
 * field. It fails with the quoted description if an id is absent. unbind clears the same four
 * fields. No click listeners are set here, because the dialog attaches its own in onCreate.
 */
package com.selvarex.talk2.home.contacts.view;

import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ContactDetailsItemListDialog$$ViewBinder<T extends ContactDetailsItemListDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.brandx_dialog_contact_details_listview_container, "field 'mListViewContainer'");
        target.mListViewContainer = finder.castView(view, R.id.brandx_dialog_contact_details_listview_container, "field 'mListViewContainer'");
        view = finder.findRequiredView(source, R.id.brandx_dialog_contact_details_textview_negative_option, "field 'mTextViewNegativeOption'");
        target.mTextViewNegativeOption = finder.castView(view, R.id.brandx_dialog_contact_details_textview_negative_option, "field 'mTextViewNegativeOption'");
        view = finder.findRequiredView(source, R.id.brandx_dialog_contact_details_textview_positive_option, "field 'mTextViewPositiveOption'");
        target.mTextViewPositiveOption = finder.castView(view, R.id.brandx_dialog_contact_details_textview_positive_option, "field 'mTextViewPositiveOption'");
        view = finder.findRequiredView(source, R.id.brandx_dialog_contact_details_linearlayout_options, "field 'mLinearLayoutOptions'");
        target.mLinearLayoutOptions = finder.castView(view, R.id.brandx_dialog_contact_details_linearlayout_options, "field 'mLinearLayoutOptions'");
    }

    @Override
    public void unbind(T target) {
        // After this the four fields are null, so any use of them before the next bind fails.
        target.mListViewContainer = null;
        target.mTextViewNegativeOption = null;
        target.mTextViewPositiveOption = null;
        target.mLinearLayoutOptions = null;
    }
}
