/*
 * Drives the package purchase screen against the test server. It covers listing packages with
 * billing prices, recovering from no network by refresh, and showing "no packages" for an empty
 * catalogue or a 503. It also covers opening the PayPal page with the user's number, and the
 * Google Play path both unpaid and paid. Each test starts signed in through preferences written by
 * signIn. restore re-enables the catalogue and clears BillingManager's singleton so no test
 * inherits another's billing state. The paid test swaps in PaidBillingService and feeds its signed
 * result back to the activity to drive the claim.
 */
package com.selvarex.talk2.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;
import com.selvarex.talk2.purchase.activity.PurchasePackagesActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(HostRunner.class)
public class PurchasePackagesTest {

    static final String NUMBER = "+639170000101";
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        // Runs before each test, so every screen opens for the same signed-in number.
        signIn(NUMBER);
    }

    /** A signed-in user (see HomeScreenTest). */
    static void signIn(String number) {
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLoggedIn(true);
        prefs.setInputNumber(number);
        // The password and token come from the test server for this number, so the app starts
        // logged in as a user the server knows.
        prefs.setPassword(HostRunner.server().registerUser(number));
        prefs.setXYapToken(HostRunner.server().token(number));
    }

    @After
    public void restore() throws Exception {
        // Runs even when a test fails, so a catalogue switched off in one test cannot leak into
        // the next.
        HostRunner.server().setPackagesOffered(true);
        PaidBillingService.resetBilling();
    }

    /** Runs the app, its clock included, until the view shows. */
    static void waitShown(View view) {
        Host.waitFor(() -> {
            // Each poll advances the main looper by 200 ms so delayed tasks run; the view may only
            // show after such a delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.isShown();
        });
    }

    private Activity openPackages() {
        Activity activity = Host.launch(new Intent(app, PurchasePackagesActivity.class));
        // Opening counts as done only once the package pager is on screen.
        waitShown(activity.findViewById(R.id.brandx_activity_purchase_package_viewpager_container));
        return activity;
    }

    /** Buy on the first package (Starter), then the payment method. */
    private static void buy(Activity activity, int method) {
        activity.findViewById(R.id.brandx_list_item_package_button_buy).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.idle(); // the dialog's window attaches
        dialog.findViewById(method).performClick();
        Host.idle();
    }

    @Test
    public void packagesShowByCategoryWithBillingPrices() {
        assertTrue(Host.visibleTexts(openPackages()).containsAll(Arrays.asList(
                "Call & Text", "Unlimited", "Call & Text packages", "Starter", "$0.99", "30 minutes voice, 20 SMS",
                "Starter: 30 minutes, 20 texts", "Unli 7 days", "Unli minutes voice, Unli SMS")));
    }

    @Test
    public void noNetworkThenRefreshLoadsPackages() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back for the refresh.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network is what the app reads as having no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity activity = Host.launch(new Intent(app, PurchasePackagesActivity.class));
        assertTrue(Host.visibleTexts(activity).contains(app.getString(R.string.brandx_string_label_you_have_no_internet_connection)));

        shadowOf(cm).setActiveNetworkInfo(online);
        activity.findViewById(R.id.brandx_activity_purchase_package_text_view_refresh).performClick();
        waitShown(activity.findViewById(R.id.brandx_activity_purchase_package_viewpager_container));
    }

    /** An empty catalogue and a server fault both end in "no packages", not an endless spinner. */
    @Test
    public void noPackagesOrServerFaultShowNoPackages() {
        HostRunner.server().setPackagesOffered(false);
        Activity activity = Host.launch(new Intent(app, PurchasePackagesActivity.class));
        View refresh = activity.findViewById(R.id.brandx_activity_purchase_package_linear_layout_refresh);
        waitShown(refresh);
        assertTrue(Host.visibleTexts(activity).contains(app.getString(R.string.brandx_string_purchase_package_there_are_no_packages_available)));

        // The catalogue is turned back on first, so the empty result that follows can only come
        // from the injected fault.
        HostRunner.server().setPackagesOffered(true);
        // failNext makes only the next packages GET answer 503.
        HostRunner.server().failNext("GET /brandx/v3/packages", 503, -1, "Down for maintenance");
        activity.findViewById(R.id.brandx_activity_purchase_package_text_view_refresh).performClick();
        // The refresh row hides right after the click, proving a reload started before the wait
        // for it to reappear.
        assertFalse(refresh.isShown());
        waitShown(refresh);
        assertTrue(Host.visibleTexts(activity).contains(app.getString(R.string.brandx_string_purchase_package_there_are_no_packages_available)));
    }

    @Test
    public void payPalOpensThePackagePageWithTheUsersNumber() {
        Activity paypal = Host.follow(buyWith(R.id.brandx_dialog_package_payment_method_linearlayout_paypal));
        WebView web = paypal.findViewById(R.id.brandx_activity_purchase_paypal_webview);
        // The "+" of the number is percent-encoded as %2B in the custom parameter, and
        // talk_starter_30 is the Starter package's item.
        assertEquals(HostRunner.server().url() + "/paypal/checkout?item=talk_starter_30&custom=talk2:%2B639170000101",
                shadowOf(web).getLastLoadedUrl());
    }

    private Activity buyWith(int method) {
        Activity activity = openPackages();
        buy(activity, method);
        return activity;
    }

    /** The stand-in answers unpaid: nothing is claimed and the list stays as it was. */
    @Test
    public void unpaidGooglePlayPurchaseClaimsNothing() {
        // The log size is taken first so only requests made during this test are searched for a
        // top-up.
        int served = HostRunner.server().requestLog().size();
        Activity activity = buyWith(R.id.brandx_dialog_package_payment_method_linearlayout_google_iab);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        List<String> log = HostRunner.server().requestLog();
        assertFalse(log.subList(served, log.size()).toString().contains("topup"));
        assertTrue(activity.findViewById(R.id.brandx_activity_purchase_package_viewpager_container).isShown());
    }

    /** Paid (test-only service): Play's result -> v1/credits/topup -> consume -> availed package. */
    @Test
    public void paidGooglePlayPurchaseIsClaimedAndShown() throws Exception {
        // Made before the screen opens, so the app binds to this billing service and checks
        // signatures with its key.
        PaidBillingService play = new PaidBillingService(app);
        Activity activity = buyWith(R.id.brandx_dialog_package_payment_method_linearlayout_google_iab);
        // Pops Play's purchase screen so the later peek sees only activities started after the
        // result.
        shadowOf(app).getNextStartedActivity(); // Play's purchase screen
        // The request code is taken from the app's own last intent-sender request, so
        // onActivityResult matches the purchase it started.
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                Activity.RESULT_OK, play.result());
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity availed = Host.follow(activity);
        // 20 and 30 are the Starter package's texts and minutes from the listing.
        assertTrue(Host.visibleTexts(availed).containsAll(Arrays.asList("20", "30")));
        // owned is null only if consumePurchase found the purchase token and cleared it.
        assertNull(play.owned);
    }
}
