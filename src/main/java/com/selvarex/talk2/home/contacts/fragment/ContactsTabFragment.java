/*
 * Hosts a two-tab screen that swaps a contacts list and a groups list in one child container. It
 * passes search keywords received through onResult to whichever list is showing. onCreateView adds
 * the contacts list when the container is empty and sets selectedTabId to match the child present.
 * A tab click replaces the child only when a different tab is clicked, and resets the HomeActivity
 * drawer lock, action bar, search mode and floating button icon. The search menu item turns the
 * activity's search mode on instead.
 */
package com.selvarex.talk2.home.contacts.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.ResultListener;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.home.activity.HomeActivity;

public class ContactsTabFragment extends Fragment implements ResultListener {

    private static final String TAG = ContactsTabFragment.class.getSimpleName();
    /**
     * Set in onViewCreated. The click and menu handlers use it, so they need the host to be a
     * HomeActivity.
     */
    private HomeActivity homeActivity;

    @Bind(R.id.brandx_fragment_contacts_tab_radio_button_contacts_header)
    RadioButton mContactsTabRadioButton;

    @Bind(R.id.brandx_fragment_contacts_tab_radio_button_groups_header)
    RadioButton mGroupsTabRadioButton;

    /**
     * Id of the radio button whose list is in the container. It is compared with the clicked
     * button's id to skip a redundant replace.
     */
    public int selectedTabId;
    /**
     * The one container both lists are added to and replaced in; onResult also uses it to find the
     * current child.
     */
    private int containerId = R.id.brandx_fragment_contacts_tab_frame_layout_container;

    public static ContactsTabFragment newInstance() {

        ContactsTabFragment fragment = new ContactsTabFragment();

        final Bundle args = null;

        fragment.setArguments(args);

        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.brandx_fragment_contacts_tab, null);

        ButterKnife.bind(this, rootView);

        // Without this call onCreateOptionsMenu is never called, so the search item would not
        // appear.
        setHasOptionsMenu(true);

        // The contacts list is the first child, which is why selectedTabId starts at the contacts
        // button below. A child kept or restored by the child manager is reused.
        final Fragment child = getChildFragmentManager().findFragmentById(containerId);
        if (child == null) {
            // commit runs asynchronously, so the child is attached after this method returns.
            getChildFragmentManager().beginTransaction()
                    .add(containerId, ContactsItemListFragment.newInstance())
                    .commit();
        }

        // Must match the child shown. Otherwise the first click on its tab would replace it
        // needlessly.
        selectedTabId = child instanceof GroupsItemListFragment
                ? R.id.brandx_fragment_contacts_tab_radio_button_groups_header
                : R.id.brandx_fragment_contacts_tab_radio_button_contacts_header;

        return rootView;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        homeActivity = (HomeActivity) getActivity();

    }

    @OnCheckedChanged({R.id.brandx_fragment_contacts_tab_radio_button_contacts_header})
    public void onContactsTabChecked(boolean b) {

        LogUtil.log(TAG, "onClick", "Home - All Groups Sub Tab RadioButton");

        // The Context overload of setTextAppearance is used below API 23, where the one-argument
        // form does not exist. An unchecked button gets SubText1 and a checked one gets
        // SubText1Active.
        if (Build.VERSION.SDK_INT < 23) {
            mContactsTabRadioButton.setTextAppearance(getActivity(), !b ? R.style.SubText1 : R.style.SubText1Active);
        } else {
            mContactsTabRadioButton.setTextAppearance(!b ? R.style.SubText1 : R.style.SubText1Active);
        }

    }

    @OnCheckedChanged({R.id.brandx_fragment_contacts_tab_radio_button_groups_header})
    public void onGroupTabChecked(boolean b) {

        LogUtil.log(TAG, "onClick", "Home - All Groups Sub Tab RadioButton");

        if (Build.VERSION.SDK_INT < 23) {
            // Same version-dependent style switch, applied to the groups button.
            mGroupsTabRadioButton.setTextAppearance(getActivity(), !b ? R.style.SubText1 : R.style.SubText1Active);
        } else {
            mGroupsTabRadioButton.setTextAppearance(!b ? R.style.SubText1 : R.style.SubText1Active);
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds the search action that onOptionsItemSelected handles.
        inflater.inflate(R.menu.brandx_menu_contacts_tab, menu);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        if (item.getItemId() == R.id.brandx_menu_contacts_tab_action_search) {

            LogUtil.log(TAG, "onClick", "Home - Contacts Search MenuItem");

            // Entering search locks the drawer, hides the action bar and turns search mode on.
            // Switching to a different tab undoes all three.
            homeActivity.setDrawerLockEnabled(true);
            homeActivity.setActionBarVisible(false);
            homeActivity.setSearchMode(true);

            result = true;

        } else {

            result = super.onOptionsItemSelected(item);

        }

        return result;

    }

    @OnClick(R.id.brandx_fragment_contacts_tab_radio_button_contacts_header)
    public void switchToContactsDirectory(View radioButton) {

        // Clicking the tab that is already selected only reassigns the same id. Example: at start
        // selectedTabId is the contacts id, so tapping contacts changes nothing. Tapping groups
        // replaces the list and sets selectedTabId to the groups id.
        if (radioButton.getId() != selectedTabId) {

            homeActivity.setDrawerLockEnabled(false);
            homeActivity.setActionBarVisible(true);
            homeActivity.setSearchMode(false);
            homeActivity.setFloatingActionIcon(R.drawable.brandx_drawable_selector_fab_add_contact);

            // replace discards the old child, so each switch creates a new list instance that
            // starts without the previous keyword.
            getChildFragmentManager().beginTransaction()
                    .replace(containerId, ContactsItemListFragment.newInstance())
                    .commit();

        }

        selectedTabId = radioButton.getId();

    }

    @OnClick(R.id.brandx_fragment_contacts_tab_radio_button_groups_header)
    public void switchToGroupsDirectory(View radioButton) {

        if (radioButton.getId() != selectedTabId) {

            homeActivity.setDrawerLockEnabled(false);
            homeActivity.setActionBarVisible(true);
            homeActivity.setSearchMode(false);
            // The floating button icon follows the active tab.
            homeActivity.setFloatingActionIcon(R.drawable.brandx_drawable_selector_fab_add_group);

            getChildFragmentManager().beginTransaction()
                    .replace(containerId, GroupsItemListFragment.newInstance())
                    .commit();

        }

        selectedTabId = radioButton.getId();

    }

    @Override
    public final void onResult(String searchQuery) {

        // The child is cast to ResultListener, which both list fragments implement. If the first
        // child's commit has not run yet, the lookup returns null and the keyword is dropped.
        final ResultListener listener = (ResultListener) getChildFragmentManager().findFragmentById(containerId);

        if (listener != null) {
            listener.onResult(searchQuery);
        }

    }

    @Override
    public final void onFailure() {

        // A failed search clears the filter on the current child.
        onResult("");

    }

}
