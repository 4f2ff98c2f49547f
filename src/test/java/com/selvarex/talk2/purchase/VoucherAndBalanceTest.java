package com.selvarex.talk2.purchase;

import static com.selvarex.talk2.purchase.PurchasePackagesTest.waitShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.host.Host;
import com.selvarex.talk2.host.HostRunner;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The Home drawer's "Use voucher" (e-PIN) and "Check balance" (credit details). */
@RunWith(HostRunner.class)
public class VoucherAndBalanceTest {

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Signs in before the launch so Home starts with the given number's session.
     */
    private Activity home(String number) {
        PurchasePackagesTest.signIn(number);
        return Host.launch(new Intent(app, HomeActivity.class));
    }

    /** Opens the voucher dialog from the drawer. */
    private static Dialog voucher(Activity home) {
        // The drawer row opens the dialog; idling lets the click's posted work run so the dialog
        // exists before the latest one is taken.
        home.findViewById(R.id.brandx_view_profile_drawer_linearlayout_voucher).performClick();
        Host.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Every submit() in the class shares this, and it starts at 0, so the first wait passes at
     * once: any current time minus 0 is far above 700.
     */
    private static long lastTap;

    /** Types the code and taps Submit, past the dialog's 700 ms (wall clock) guard against double taps. */
    private static TextView submit(Dialog dialog, String code) {
        // Waits on real time because the guard reads the wall clock, which idling the looper does
        // not advance.
        Host.waitFor(() -> System.currentTimeMillis() - lastTap > 700);
        ((EditText) dialog.findViewById(R.id.brandx_dialog_epin_input_edittext_code)).setText(code);
        dialog.findViewById(R.id.brandx_dialog_epin_input_textview_submit).performClick();
        // Stamped after the click, so the next submit waits a full 700 ms from this tap.
        lastTap = System.currentTimeMillis();
        // The error text may still be blank when it is returned; the server case waits for it with
        // waitShown.
        return dialog.findViewById(R.id.brandx_dialog_epin_input_textview_error_spiel);
    }

    /** A voucher avails its package: the availed screen shows unlimited minutes and 0 SMS. */
    @Test
    public void voucherShowsTheAvailedPackage() {
        HostRunner.server().addPackage("Voice", "talk_voice_unli", "Voice Unli", 1.99, 1, -9999, 0);
        // Links this e-PIN to the package id registered on the line above.
        HostRunner.server().addEpin("300000000001", "talk_voice_unli");
        Activity home = home("+639170000103");
        Dialog dialog = voucher(home);
        submit(dialog, "300000000001");
        // The dialog closing marks a successful submit before the next screen is read.
        Host.waitFor(() -> !dialog.isShowing());
        Activity availed = Host.switchTo(home);
        TextView sms = availed.findViewById(R.id.brandx_activity_availed_package_textview_sms);
        TextView min = availed.findViewById(R.id.brandx_activity_availed_package_textview_min);
        // The text is SMS, then a space, then minutes, so "0 Unli" means 0 SMS and Unli minutes.
        assertEquals("0 Unli", sms.getText() + " " + min.getText());
        // Done on the success menu must finish the availed screen.
        shadowOf(availed).clickMenuItem(R.id.brandx_menu_epin_success_action_done);
        assertTrue(availed.isFinishing());
    }

    /** Empty code, no network, and a code the server does not know (its message shows). */
    @Test
    public void voucherErrors() {
        Dialog dialog = voucher(home("+639170000104"));
        // An empty code is caught before any network check.
        assertEquals(app.getString(R.string.brandx_string_spiel_empty_voucher_code_error), submit(dialog, "").getText());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored; without it the last submit would also fail with the
        // no-internet error.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // A non-empty code passes the empty-code check, so the missing network is what fails.
        assertEquals(app.getString(R.string.brandx_string_spiel_no_internet_error), submit(dialog, "123").getText());

        shadowOf(cm).setActiveNetworkInfo(online);
        TextView error = submit(dialog, "999999999999");
        // The server's reply arrives later, so the test waits for the error view to show before
        // reading it.
        waitShown(error);
        assertEquals("Invalid e-PIN. Please check the code and try again.", error.getText());
    }

    /**
     * Check balance shows what the server has now (here a PayPal payment made after Home loaded),
     * opened in Android's order: Home stops while the balance screen's calls are under way.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void balanceShowsPackagesTotalsAndBuckets() {
        String number = "+639170000105";
        HostRunner.server().availPackage(number, "talk_starter_30", false);
        Activity home = home(number);
        // Waits until Home has stored its credit details, so the payment made next is not part of
        // what Home loaded.
        Host.waitFor(() -> AppPreferences.getInstance(app).getCreditDetailsList() != null);
        HostRunner.server().completePaypalPayment(number, "talk_plus_100");
        // Holds server answers until after the switch, so the balance screen's calls are pending
        // when Home stops.
        HostRunner.server().holdRequests();
        home.findViewById(R.id.brandx_view_profile_drawer_linearlayout_check_balance).performClick();
        Activity balance = Host.switchTo(home);
        HostRunner.server().releaseRequests();
        // The totals add both packages: 30 + 100 = 130 mins and 20 + 50 = 70 SMS. The starter's
        // own buckets read 30 MIN and 20 SMS.
        Host.waitFor(() -> Host.visibleTexts(balance).containsAll(Arrays.asList(
                "130 mins", "70 SMS", "talk_starter_30", "30 MIN", "20 SMS", "talk_plus_100")));

        ListView list = balance.findViewById(R.id.brandx_activity_credit_details_listview_credit_availments);
        // Taps the third laid-out row, which must be talk_plus_100's row. The h1000dp height keeps
        // enough rows laid out for index 2 to exist. Tapping it must reveal that package's 100 MIN
        // and 50 SMS.
        list.getChildAt(2).findViewById(R.id.brandx_list_item_credit_detail_linearlayout_package_container).performClick();
        Host.idle();
        assertTrue(Host.visibleTexts(balance).containsAll(Arrays.asList("100 MIN", "50 SMS")));
    }
}
