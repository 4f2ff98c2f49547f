/*
 * Callback contract SipService installs on its engine to receive registration status changes.
 */
package com.gartevex.sip;

import android.content.Context;

public interface RegistrationListener {
    void onRegistrationChanged(final Context ctx, final String status, final SipProfile profile);
}
