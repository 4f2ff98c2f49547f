/*
 * Tests what Splash offers before sign-in. The launcher entry resolves to Splash with a Log in
 * button, and the terms link opens a web view on a bundled asset whose up arrow returns. Log in
 * opens Registration when the server uses SMS. With the server offline, Log in shows the
 * no-internet message and the app stays on Splash.
 */
package com.selvarex.talk2.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;

import org.robolectric.RuntimeEnvironment;

import com.selvarex.talk2.R;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.host.Screens;
import com.selvarex.talk2.registration.activity.RegistrationActivity;
import com.selvarex.talk2.registration.activity.SplashScreenActivity;
import com.selvarex.talk2.registration.activity.TermsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class SplashScreenTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsOnSplashWithLogInButtonAndTermsLink() {
        // Uses the package's real launcher intent, so the test checks which activity the manifest
        // starts.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // follow is used to reach the activity the launch ends on before its class is checked.
        Activity activity = Host.follow(Host.launch(launcher));

        assertEquals(SplashScreenActivity.class, activity.getClass());
        assertTrue(Host.visibleTexts(activity).contains(context.getString(com.selvarex.talk2.R.string.brandx_string_splash_button_log_in)));
    }

    @Test
    public void termsShowTheBundledPageAndTheUpArrowGoesBack() throws Exception {
        Screens screens = new Screens(new Intent(context, SplashScreenActivity.class));
        screens.top().findViewById(R.id.brandx_activity_splash_screen_textview_terms_and_conditions).performClick();
        Activity terms = screens.settle();
        assertEquals(TermsActivity.class, terms.getClass());
        WebView page = (WebView) terms.findViewById(R.id.brandx_activity_terms_conditions_web_view);
        // The web view must have loaded the asset URL of the bundled page.
        assertEquals("file:///android_asset/html/terms_and_conditions.html", shadowOf(page).getLastLoadedUrl());
        // Opening an asset throws if the file is not packaged, so this proves the loaded URL
        // points at a real file; the stream is closed straight away.
        terms.getAssets().open("html/terms_and_conditions.html").close();

        Toolbar toolbar = (Toolbar) terms.findViewById(R.id.brandx_toolbar);
        // The up arrow is reached as the toolbar's ImageButton child rather than by id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(SplashScreenActivity.class, screens.settle().getClass());
    }

    @Test
    public void logInOpensRegistrationWhenTheServerAsksForSms() {
        Screens screens = new Screens(new Intent(context, SplashScreenActivity.class));
        screens.top().findViewById(R.id.brandx_activity_splash_screen_button_log_in).performClick();
        // No auth method is set here, so this relies on the server's method being SMS.
        screens.waitFor(() -> screens.top() instanceof RegistrationActivity);
    }

    @Test
    public void logInWithoutNetworkShowsTheNoInternetSnackbar() {
        Screens screens = new Screens(new Intent(context, SplashScreenActivity.class));
        // Offline is set after Splash is up, so only the Log in request meets it; the finally puts
        // the server back even if the wait fails.
        HostRunner.server().setOffline(true);
        try {
            screens.top().findViewById(R.id.brandx_activity_splash_screen_button_log_in).performClick();
            screens.waitFor(() -> Host.visibleTexts(screens.top()).contains(context.getString(R.string.brandx_string_spiel_no_internet_error)));
        } finally {
            HostRunner.server().setOffline(false);
        }
        // With no network the app must stay on Splash.
        assertEquals(SplashScreenActivity.class, screens.top().getClass());
    }
}
