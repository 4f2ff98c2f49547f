/*
 * Stores the SIP and XMPP connection flags in the app preferences and then broadcasts an intent
 * with connectionStatusAction. The intent carries no extras, so the new state has to be read from
 * the preferences.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.content.Intent;

/**
 * This class is used to broadcast updates when the SIP or XMPP connection status changes
 */
public class SipStatusNotifier {

  private static SipStatusNotifier instance;
  public static final String logTag = SipStatusNotifier.class.getSimpleName();
  public static final String connectionStatusAction =
      SipStatusNotifier.class.getCanonicalName() + ".ACTION_SIP_CONNECTION_STATUS";
  private Context context;
  private AppPreferences prefs;

  private SipStatusNotifier(Context context) {
    this.context = context;
    this.prefs = AppPreferences.getInstance(context);
  }

  /**
   * The instance is created on the first call and kept; the context given then is used for every
   * broadcast, and later contexts are ignored.
   */
  public static SipStatusNotifier getInstance(Context context) {
    if (SipStatusNotifier.instance == null) {
      SipStatusNotifier.instance = new SipStatusNotifier(context);
    }
    return SipStatusNotifier.instance;
  }

  public final void setSipConnected(boolean registered) {
    // commit writes synchronously before the broadcast, so a receiver that reads the preferences
    // sees the new value.
    this.prefs.prefs.edit().putBoolean("is_sip_connected_status", registered).commit();
    this.broadcastStatus();
  }

  public final void setXmppConnected(boolean connected) {
    this.prefs.prefs.edit().putBoolean("is_xmpp_connected_status", connected).commit();
    this.broadcastStatus();
  }

  /**
   * Broadcasts that the connection status was updated
   */
  private void broadcastStatus() {
    Intent intent = new Intent();
    intent.setAction(SipStatusNotifier.connectionStatusAction);
    this.context.sendBroadcast(intent);
  }
}
