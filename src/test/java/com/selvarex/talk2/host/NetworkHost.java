/*
 * Simulates the device losing and regaining its network: lose saves the active network and clears
 * it, regain puts the saved one back, and each then sends the connectivity broadcast and calls
 * Host.idle.
 */
package com.selvarex.talk2.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;

/**
 * The device's network as Android reports it: losing or regaining it changes the active network
 * and sends the connectivity broadcast.
 */
public final class NetworkHost {

    /**
     * Network saved by the last lose, which regain restores; it stays null until lose runs.
     */
    private static NetworkInfo active;

    private NetworkHost() {}

    public static void lose() {
        ConnectivityManager manager = manager();
        // Two losses in a row save null, because the first already cleared the active network.
        active = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        changed();
    }

    public static void regain() {
        shadowOf(manager()).setActiveNetworkInfo(active);
        changed();
    }

    private static ConnectivityManager manager() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    private static void changed() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
    }
}
