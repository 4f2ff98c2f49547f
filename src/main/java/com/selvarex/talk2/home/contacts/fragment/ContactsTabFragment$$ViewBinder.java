/*
 * Binds the two tab radio buttons of ContactsTabFragment to its fields and gives each button two
 * listeners. A checked-change listener restyles the button, and a click listener switches the
 * child list. For each button the field is set first, then both listeners are attached to the same
 * view. unbind clears only the two fields; the listeners stay on the views.
 */
package com.selvarex.talk2.home.contacts.fragment;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.selvarex.talk2.R;

public class ContactsTabFragment$$ViewBinder<T extends com.selvarex.talk2.home.contacts.fragment.ContactsTabFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.brandx_fragment_contacts_tab_radio_button_contacts_header, "field 'mContactsTabRadioButton', method 'onContactsTabChecked', and method 'switchToContactsDirectory'");
        target.mContactsTabRadioButton = finder.castView(view, R.id.brandx_fragment_contacts_tab_radio_button_contacts_header, "field 'mContactsTabRadioButton'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(
                    CompoundButton button,
                    boolean isChecked
            ) {
                target.onContactsTabChecked(isChecked);
            }
        });
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a rapid double tap switches only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(
                    View clickedView
            ) {
                target.switchToContactsDirectory(clickedView);
            }
        });
        // The groups button gets the same wiring, pointing at the groups handlers.
        view = finder.findRequiredView(source, R.id.brandx_fragment_contacts_tab_radio_button_groups_header, "field 'mGroupsTabRadioButton', method 'onGroupTabChecked', and method 'switchToGroupsDirectory'");
        target.mGroupsTabRadioButton = finder.castView(view, R.id.brandx_fragment_contacts_tab_radio_button_groups_header, "field 'mGroupsTabRadioButton'");
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(
                    CompoundButton button,
                    boolean isChecked
            ) {
                target.onGroupTabChecked(isChecked);
            }
        });
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(
                    View clickedView
            ) {
                target.switchToGroupsDirectory(clickedView);
            }
        });
    }

    @Override public void unbind(T target) {
        target.mContactsTabRadioButton = null;
        target.mGroupsTabRadioButton = null;

    }
}
