package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.facebook.accountkit.ui.AccountKitStandInActivity;
import com.selvarex.stubs.server.WebStandIn;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Phone;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.registration.activity.AccountKitActivity;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The server names "account_kit" as the sign-in method; Log in leads to Account Kit's phone login. */
@RunWith(HostRunner.class)
public class AccountKitTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WebStandIn server = HostRunner.server();

    private Screens openAccountKitLogin() {
        // Set before Splash starts, so the server names Account Kit when Log in is tapped.
        server.setAuthMethod("account_kit");
        Screens screens = new Screens(new Intent(context, SplashScreenActivity.class));
        screens.top().findViewById(R.id.brandx_activity_splash_screen_button_log_in).performClick();
        screens.waitFor(() -> screens.top() instanceof AccountKitActivity);
        // Grants the permission prompt that AccountKitActivity shows; the assertion needs the
        // helper to report that it answered one.
        assertTrue(Phone.answerPermissions(screens.top(), true));
        assertEquals(AccountKitStandInActivity.class, screens.settle().getClass());
        screens.top().findViewById(android.R.id.button1).performClick();
        return screens;
    }

    @After
    public void resetServer() {
        server.setAuthMethod("sms");
        server.setAccountKitMsisdn(null);
    }

    @Test
    public void accountKitTokenSignsInAndOpensTheTutorial() {
        // With this number set, the server accepts the token for it, and the asserts expect the
        // session to be stored under the same number.
        server.setAccountKitMsisdn("+639172220001");
        Screens screens = openAccountKitLogin();

        screens.waitFor(() -> screens.top() instanceof TutorialActivity);
        AppPreferences prefs = AppPreferences.getInstance(context);
        assertTrue(prefs.isLoggedIn());
        assertEquals("+639172220001", prefs.getInputNumber());
        assertEquals(server.token("+639172220001"), prefs.getXYapToken());
    }

    @Test
    public void refusedTokenShowsTheToastAndOpensAccountKitAgain() {
        // No number is set here (resetServer leaves it null), so the server refuses the token.
        Screens screens = openAccountKitLogin();

        screens.waitFor(() -> screens.top() instanceof AccountKitStandInActivity
                && context.getString(R.string.brandx_string_spiel_please_try_again).equals(ShadowToast.getTextOfLatestToast()));
    }
}
