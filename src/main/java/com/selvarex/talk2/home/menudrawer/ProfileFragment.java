/*
 * Drives the side-drawer profile panel: it shows the user's virtual number, call and SMS balances
 * and their expiry, and handles taps on the menu list. onViewCreated binds the views and fills
 * them from values cached in PreferencesHelper. It then queues an identities request and a credits
 * request through the shared VolleyHelper. onVolleyResponse writes each reply back to the cache
 * and displays it only while the fragment still has a view. When a request needs a new token, a
 * refresh request is queued and its reply retries the pending request; an expired session restarts
 * registration.
 */
package com.selvarex.talk2.home.menudrawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selvarex.talk2.R;
import com.selvarex.talk2.common.HelperEngine;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.home.HomeActivity;
import com.selvarex.talk2.purchase.EPinDialog;
import com.selvarex.talk2.purchase.PurchasePackagesActivity;
import com.selvarex.talk2.settings.SettingsActivity;
import com.selvarex.talk2.share.ShareActivity;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.GetIdentitiesRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.request.ViewCreditsRequest;
import com.selvarex.talk2.volley.response.GetIdentitiesResponse;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.ViewCreditsResponse;

import java.util.HashSet;
import java.util.List;

public class ProfileFragment extends Fragment implements VolleyListener {

    private static final String tag = ProfileFragment.class.getSimpleName();
    /**
     * Set in onAttach and never cleared here. The click handlers cast it to HomeActivity, so the
     * fragment depends on being hosted by that activity.
     */
    Context context;
    /**
     * These six views are bound in onViewCreated and nulled in onDestroyView.
     */
    TextView creditsBalance;
    TextView callBalance;
    TextView smsBalance;
    TextView virtualNumber;
    TextView expiry;
    ListView drawerList;
    /**
     * Assigned only in onViewCreated, so repopulateCredits and onRefreshTokenRequired depend on
     * the view having been created first.
     */
    private VolleyHelper volleyHelper;
    private PreferencesHelper preferencesHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.brandx_fragment_profile_drawer, container
                , false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field, which is why the response handlers test getView() before
        // calling showVirtualNumber or showBalances.
        ButterKnife.reset(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any use of the view fields, which stay null until injection.
        ButterKnife.inject(this, view);

        HelperEngine helper = HelperEngine.getInstance(context);
        preferencesHelper = PreferencesHelper.getInstance(context);
        volleyHelper = helper.volleyHelper;

        drawerList.setAdapter(new ProfileDrawerListAdapter(context));

        // Initialize to default or cached values
        String virtualNum = PreferencesHelper.getString("virtual_number", "-");
        PreferencesHelper.getInt("credits_balance", -1);
        PreferencesHelper.getString("credits_currency", (String) null);
        PreferencesHelper.getString("credits_expiry", (String) null);
        // On first run nothing is cached, so the defaults -1, -1 and null send showBalances into
        // its all-dash branch, and the number label reads "-".
        int voiceBucket = PreferencesHelper.getInt("voice_bucket", -1);
        int smsBucket = PreferencesHelper.getInt("sms_bucket", -1);
        String expirationDate = PreferencesHelper.getString("buckets_expiry", (String) null);

        virtualNumber.setText(virtualNum);
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((HomeActivity) context).isSipRegistered();
                switch (position) {
                    case 0:// Packages
                        // Each menu branch first logs an Answers custom event and then acts.
                        Answers.getInstance()
                                .logCustom(new CustomEvent("PURCHASE-PKG-Clicks"));
                        Intent purchasePackagesIntent = new Intent(context, PurchasePackagesActivity.class);
                        startActivity(purchasePackagesIntent);
                        break;

                    case 1:// Vouchers
                        Answers.getInstance()
                                .logCustom(new CustomEvent("USE-VOUCHER-Clicks"));
                        EPinDialog epinDialog = new EPinDialog(context);
                        epinDialog.show();
                        break;


                    case 2:// Share
                        Answers.getInstance()
                                .logCustom(new CustomEvent("SHARE-Clicks"));
                        Intent shareIntent = new Intent(context, ShareActivity.class);
                        shareIntent.putExtra("share_type", 0);
                        startActivity(shareIntent);
                        break;

                    case 3:// Settings
                        Answers.getInstance()
                                .logCustom(new CustomEvent("SETTINGS-Clicks"));
                        Intent profileIntent = new Intent(context, SettingsActivity.class);
                        startActivity(profileIntent);
                        break;


                    case 4:// Log out
                        // The dialog is not cancelable, so back presses and outside taps are
                        // ignored and the user must choose log out or cancel.
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setMessage(getResources().getString(R.string.brandx_string_label_message_logout))
                                .setPositiveButton(getResources().getString(R.string.brandx_string_label_logout),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Answers.getInstance()
                                                        .logCustom(new CustomEvent("LOGOUT-Clicks"));
                                                // A failure in the XMPP logout is only printed, so
                                                // registration is restarted even when that logout
                                                // throws.
                                                try {
                                                    ((HomeActivity) context).xmppService.logout();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                NewUserUtility.restartRegistration(context);
                                            }
                                        })
                                .setNegativeButton(getResources().getString(R.string.brandx_string_label_cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ((HomeActivity) context).drawerLayout.closeDrawer(Gravity.LEFT);
                                        dialog.dismiss();
                                    }
                                }).create().show();
                        break;

                    default:
                        break;
                }
            }
        });

        // Cached values are shown first. The two requests after this refresh them asynchronously,
        // and their replies arrive in onVolleyResponse.
        showVirtualNumber(virtualNum);
        showBalances(voiceBucket, smsBucket, expirationDate);
        volleyHelper.addRequest(new GetIdentitiesRequest(context, this));
        repopulateCredits();
    }

    /**
     * Public so code holding this fragment can ask for fresh balances; the reply is handled under
     * WALLET_CREDITS.
     */
    public final void repopulateCredits() {
        TalkLog.debugTagged(tag, "Repopulate credits");
        volleyHelper.addRequest(new ViewCreditsRequest(context, this));
    }


    @Override
    public final void onVolleyResponse(VolleyRequestType requestType, Object response) {
        switch (requestType) {
            case WALLET_CREDITS:

                ViewCreditsResponse creditsResponse = (ViewCreditsResponse) response;
                TalkLog.debugTagged(tag, creditsResponse.toString());
                if (context != null) {
                    if (creditsResponse != null && creditsResponse.availments != null) {
                        int voiceBucket = creditsResponse.availments.voiceBucket;
                        int smsBucket = creditsResponse.availments.smsBucket;
                        String bucketExpiration = creditsResponse.availments.bucketsExpiry;
                        // Buckets are cached before the view check, so a reply landing after
                        // onDestroyView still updates what the next onViewCreated shows.
                        PreferencesHelper.putInt("voice_bucket", voiceBucket);
                        PreferencesHelper.putInt("sms_bucket", smsBucket);
                        PreferencesHelper.putString("buckets_expiry", bucketExpiration);
                        if (getView() != null)
                            showBalances(creditsResponse.availments.voiceBucket, creditsResponse.availments.smsBucket, creditsResponse.availments.bucketsExpiry);
                    }
                }
                break;

            case WALLET_REFRESH:
                // This reply comes from the RefreshTokenRequest queued in onRefreshTokenRequired,
                // so the request that needed the new token is sent again.
                volleyHelper.retryPendingRequest();
                break;
            case WALLET_IDENTITIES:
                GetIdentitiesResponse getIdentitiesResponse = (GetIdentitiesResponse) response;
                TalkLog.debugTagged(tag, getIdentitiesResponse.toString());
                String virtualNumber = null;
                // An empty identities list leaves the number null. That null is still stored, and
                // showVirtualNumber ignores it, so the label keeps its old text.
                if (getIdentitiesResponse.identities.size() > 0) {
                    virtualNumber = getIdentitiesResponse.identities.get(0).number;
                }
                List<String> ranges = getIdentitiesResponse.ranges;
                PreferencesHelper.putString("virtual_number", virtualNumber);
                // Converting to a HashSet drops repeated ranges and their order.
                PreferencesHelper.putStringSet("number_ranges", new HashSet<>(ranges));
                if (context != null && getView() != null)
                    showVirtualNumber(virtualNumber);
                break;

            default:
                break;
        }
    }

    @Override
    public final void onError(VolleyRequestType requestType, TalkError error) {

    }

    @Override
    public final void onRefreshTokenRequired(VolleyRequestType volleyRequestType) {
        volleyHelper.addRequest(new RefreshTokenRequest(context, this));
    }

    @Override
    public final void onSessionExpired() {
        // context is null only before onAttach, since nothing here clears it.
        if (context != null) {
            NewUserUtility.restartRegistration(context);
        }
    }

    private void showVirtualNumber(String virtualNum) {
        // Null or empty input leaves the current text in place, so a missing number never blanks
        // the label.
        if (!TextUtils.isEmpty(virtualNum)) {
            virtualNumber.setText(virtualNum);
        }
    }

    // -9999 marks an unlimited bucket; -1 with no expiry means nothing is known yet
    private void showBalances(int call, int sms, String expiration) {
        // All three values must be unset for the dash branch. For example, call -1 with sms 5
        // falls through and shows "-1 min" and "5 SMS".
        if (call == -1 && sms == -1 && expiration == null) {
            callBalance.setText("- min");
            smsBalance.setText("- SMS");
            // toUpperCase uses the default locale, and the expiry label ends in "-".
            expiry.setText(((getString(R.string.talk_string_expiry)) + "-").toUpperCase());
        } else {
            if (call == -9999) {
                callBalance.setText("Unli min");
            } else {
                // %,d groups thousands per the default locale: 0 gives "0 min", 1 gives "1 min",
                // and 1500 gives "1,500 mins" in an English locale.
                if (call <= 1)
                    callBalance.setText(String.format("%,d min", call));
                else
                    callBalance.setText(String.format("%,d mins", call));
            }

            if (sms == -9999) {
                smsBalance.setText("Unli SMS");
            } else {
                smsBalance.setText(String.format("%,d SMS", sms));
            }

            // A null or empty expiry keeps the previous expiry text, so known buckets with no date
            // can still show an older value.
            if (!TextUtils.isEmpty(expiration)) {
                expiry.setText((getString(R.string.talk_string_expiry) + Utility.formatExpiry(expiration)).toUpperCase());
            }
        }
    }

}
