/*
 * Binds HomeActivity's view fields to views and releases them again. inject fills ten fields from
 * finder lookups on source, and reset sets those same ten fields back to null.
 */
package com.selvarex.talk2.activity;

import android.support.v4.widget.DrawerLayout;

import butterknife.ButterKnife.Finder;

import com.selvarex.talk2.widget.CustomDrawer;

public class HomeActivity$$ViewInjector {
  /**
   * Each field gets what finder.a returns for source, a numeric view id and a label naming the
   * field. drawerLayout and customDrawer are cast to their concrete types, so a view of another
   * type at those ids throws ClassCastException.
   */
  public static void inject(Finder finder, final com.selvarex.talk2.activity.HomeActivity target, Object source) {
    target.createNewMessageButton = finder.a(source, 2131361927, "field 'mCreateNewMessageButton'");
    target.rightDrawerToggleButton = finder.a(source, 2131361886, "field 'mRightDrawerToggleButton'");
    target.leftDrawerToggleButton = finder.a(source, 2131361885, "field 'mLeftDrawerToggleButton'");
    target.callsTabButton = finder.a(source, 2131361889, "field 'mCallsTabButton'");
    target.conversationsTabButton = finder.a(source, 2131361888, "field 'mConversationsTabButton'");
    target.drawerLayout = (DrawerLayout) finder.a(source, 2131361925, "field 'mDrawerLayout'");
    target.customDrawer = (CustomDrawer) finder.a(source, 2131361929, "field 'mCustomDrawer'");
    target.drawerHandleClose = finder.a(source, 2131361932, "field 'mDrawerHandleClose'");
    target.drawerHandleOpen = finder.a(source, 2131361933, "field 'mDrawerHandleOpen'");
    target.profileDrawer = finder.a(source, 2131361934, "field 'mProfileDrawer'");
  }

  /**
   * Clears exactly the fields inject sets, so the activity keeps no references to those views. Any
   * later method call on them before another inject throws NullPointerException.
   */
  public static void reset(com.selvarex.talk2.activity.HomeActivity target) {
    target.createNewMessageButton = null;
    target.rightDrawerToggleButton = null;
    target.leftDrawerToggleButton = null;
    target.callsTabButton = null;
    target.conversationsTabButton = null;
    target.drawerLayout = null;
    target.customDrawer = null;
    target.drawerHandleClose = null;
    target.drawerHandleOpen = null;
    target.profileDrawer = null;
  }
}
