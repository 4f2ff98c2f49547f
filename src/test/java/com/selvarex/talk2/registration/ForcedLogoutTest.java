package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.host.Users;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ForcedLogoutTest {

    /** The server revoked the session (-301): Home's first token call logs the user out. */
    @Test
    public void revokedTokenWipesTheSessionAndReturnsToSplash() {
        AppPreferences prefs = Users.signedIn("+639175550001");
        HostRunner.server().revokeToken("+639175550001");

        Screens screens = new Screens(new Intent(RuntimeEnvironment.getApplication(), SplashScreenActivity.class));
        screens.waitFor(() -> screens.top() instanceof SplashScreenActivity);
        assertFalse(prefs.isLoggedIn());
        assertEquals("", prefs.getXYapToken());
        assertEquals("", prefs.getPassword());
        // The default 2 differs from the expected 1, so a pass proves verify_state was written as
        // 1, not merely left absent.
        assertEquals(1, prefs.sharedPreferences.getInt("verify_state", 2));
    }
}
