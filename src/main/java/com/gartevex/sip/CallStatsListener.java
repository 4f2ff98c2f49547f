/*
 * Callback contract SipService installs on its engine to receive call-quality samples.
 */
package com.gartevex.sip;

import android.content.Context;

public interface CallStatsListener {

    void onCallStats(final Context context, final CallStats callStats);
}
