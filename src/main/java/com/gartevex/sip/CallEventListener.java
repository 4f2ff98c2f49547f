/*
 * Callback contract SipService installs on its engine to receive call state changes.
 */
package com.gartevex.sip;

import android.content.Context;

public interface CallEventListener {
     void onCallEvent(final Context context, final String state, final SipCall call);
}
