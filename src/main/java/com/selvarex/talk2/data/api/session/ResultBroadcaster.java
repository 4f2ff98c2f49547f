package com.selvarex.talk2.data.api.session;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends API results as local broadcasts that stay within this app.
 */
public final class ResultBroadcaster {

  LocalBroadcastManager localBroadcastManager;

  public ResultBroadcaster(LocalBroadcastManager localBroadcastManager) {
    this.localBroadcastManager = localBroadcastManager;
  }

  /**
   * Broadcast a message containing the result.
   * @param i an intent containing the data/extras to be used as result
   * @param resultCode the result code to attach to the intent
   */
  public final void broadcastResult(final Intent i, final int resultCode) {
    // Replaces any action already on the intent. Receivers filter on this action and read the
    // result code extra.
    i.setAction("Broadcaster.API_RESULT");
    i.putExtra("Broadcaster.RESULT_CODE", resultCode);
    localBroadcastManager.sendBroadcast(i);
  }

}
