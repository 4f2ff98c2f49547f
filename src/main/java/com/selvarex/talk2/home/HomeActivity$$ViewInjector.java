/*
 * Binds the home screen's views into HomeActivity and attaches three click handlers. inject looks
 * up each required view by resource id through the finder, casts it, and assigns it to the
 * activity's fields before wiring the listeners. reset nulls those fields again. The floating
 * action button handler reads the activity's currentTabPosition and pagerAdapter when it is
 * tapped, not when it is bound, so its action follows whichever tab is selected at that moment.
 */
package com.selvarex.talk2.home;

import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.calls.DialPadActivity;
import com.selvarex.talk2.group.CreateGroupActivity;
import com.selvarex.talk2.home.contacts.ContactsTabFragment;
import com.selvarex.talk2.home.conversation.ComposeMessageActivity;

public class HomeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.selvarex.talk2.home.HomeActivity target, Object source) {
    // findRequiredView fails when the id is absent from the layout, and the quoted description
    // names the target in that failure message.
    target.drawerLayout = (android.support.v4.widget.DrawerLayout) finder.findRequiredView(source, R.id.drawer_layout, "field 'mDrawerLayout'");
    target.viewPager = (android.support.v4.view.ViewPager) finder.findRequiredView(source, R.id.brandx_activity_home_viewpager, "field 'mViewPager'");
    target.tabLayout = (android.support.design.widget.TabLayout) finder.findRequiredView(source, R.id.brandx_activity_home_tablayout, "field 'mTabLayout'");
    target.searchEditText = (android.widget.EditText) finder.findRequiredView(source, R.id.brandx_activity_home_edit_text_search, "field 'mEditTextSearch'");
    target.connectionStatusText = (android.widget.TextView) finder.findRequiredView(source, R.id.brandx_activity_home_text_view_connection_status, "field 'mTextViewConnectionStatus'");
    View view;
    view = finder.findRequiredView(source, R.id.brandx_activity_home_floating_action_button, "field 'mFloatingActionButton' and method 'floatingActionButtonOnClick'");
    target.floatingActionButton = (android.support.design.widget.FloatingActionButton) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // The action depends on the selected tab
          switch (target.currentTabPosition) {
            // Tab positions follow the order in which HomeActivity adds fragments: 0 is
            // conversations, 1 is calls and 2 is contacts.
            case 0:
              target.startActivity(new Intent(target, ComposeMessageActivity.class));
              break;
            case 1:
              target.startActivity(new Intent(target, DialPadActivity.class));
              break;
            case 2: {
              // The cast assumes the third page added is the contacts fragment; its
              // selectedHeaderId decides between adding a contact and creating a group.
              ContactsTabFragment contactsTabFragment = (ContactsTabFragment) target.pagerAdapter.getItem(2);
              if (contactsTabFragment.selectedHeaderId == R.id.brandx_fragment_contacts_tab_radio_button_contacts_header) {
                // Opens the platform's insert screen for a new raw contact rather than an in-app
                // screen.
                Intent intent = new Intent("android.intent.action.INSERT");
                intent.setType("vnd.android.cursor.dir/raw_contact");
                target.startActivity(intent);
                // Breaking here skips the groups check, so at most one activity starts per tap;
                // when neither header is selected, nothing happens.
                break;
              }
              if (contactsTabFragment.selectedHeaderId == R.id.brandx_fragment_contacts_tab_radio_button_groups_header) {
                target.startActivity(new Intent(target, CreateGroupActivity.class));
              }
              break;
            }
          }
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_home_image_view_search_back, "method 'hideSearchView'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.hideSearchView();
        }
      });
    view = finder.findRequiredView(source, R.id.brandx_activity_home_image_view_search_clear, "method 'clearSearchView'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          // Clearing only non-empty text avoids firing text-change callbacks when the field is
          // already empty.
          if (target.searchEditText.getText().toString().length() > 0) {
            target.searchEditText.setText("");
          }
        }
      });
  }

  /**
   * Only the view references are dropped; the click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(com.selvarex.talk2.home.HomeActivity target) {
    target.drawerLayout = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.searchEditText = null;
    target.connectionStatusText = null;
    target.floatingActionButton = null;
  }
}
