package com.selvarex.talk2.fragment;

import android.app.FragmentManager;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.activity.HomeActivity;
import com.selvarex.talk2.activity.PurchasePackageActivity;
import com.selvarex.talk2.activity.SettingsActivity;
import com.selvarex.talk2.activity.ShareActivity;
import com.selvarex.talk2.adapter.ProfileDrawerListAdapter;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.controller.TalkApplication;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.helper.VolleyHelper;
import com.selvarex.talk2.utility.AnalyticsEvents;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.UserStatus;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.ViewCreditsResponse;

/**
 * The Class <code>ProfileFragment</code> represents a module that displays Account status of the logged in user in
 * the form of a side drawer.
 */
public class ProfileFragment extends ListFragment implements View.OnClickListener, VolleyListener {

    /**
     * Log tag; used when logging the credits response.
     */
    public static final String TAG = ProfileFragment.class.getSimpleName();

    // Virtual number text view
    TextView virtualNumberTextView;

    // Call balance text view
    TextView callBalanceTextView;

    // Sms balance text view
    TextView smsBalanceTextView;

    // Call Expiration text view
    TextView expiryTextView;

    // ShareUpgrade string text view
    TextView shareUpgradeTextView;

    // Upgrade button
    Button upgradeButton;

    // Share button
    Button shareButton;

    /**
     * Obtained in onViewCreated and null until then, so handleResponse and refreshToken assume the
     * view has been created.
     */
    public VolleyHelper volleyHelper;

    private PreferencesHelper preferencesHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflating with a null root means the layout params on the layout's own root are ignored.
        return inflater.inflate(R.layout.profile_fragment, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);

        //get an instance of the volley helper
        volleyHelper = HelperEngine.getInstance(getActivity()).volleyHelper;
        preferencesHelper = PreferencesHelper.getInstance(getActivity());

        shareButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);

        // Update views for current status
        String statusValue = PreferencesHelper.getString("status_balance", UserStatus.FREE.toString());
        updateStatus(statusValue);

        ProfileDrawerListAdapter adapter = new ProfileDrawerListAdapter(getActivity());

        setListAdapter(adapter);

        // Update phone number and credits
        String virtualNumber = PreferencesHelper.getString("virtual_number", "-");
        // -1 is the default meaning no balance has been saved yet.
        int callBalanceValue = PreferencesHelper.getInt("call_balance", -1);
        int smsBalanceValue = PreferencesHelper.getInt("sms_balance", -1);
        long expiryBalanceValue = PreferencesHelper.getLong("expiry_balance", Long
                .valueOf(-1l));
        virtualNumberTextView.setText(virtualNumber);
        // Dashes are shown only when all three values are unset; once any one has been saved, all
        // three go through updateBalances.
        if ((callBalanceValue == -1 && smsBalanceValue == -1) && expiryBalanceValue == -1l) {
            callBalanceTextView.setText("- min");
            smsBalanceTextView.setText("- SMS");
            expiryTextView.setText("Valid until: -");
        } else {
            updateBalances(callBalanceValue, smsBalanceValue, expiryBalanceValue);
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Close left drawer
        ((HomeActivity) getActivity()).closeLeftDrawer();

        // Positions must match the row order of ProfileDrawerListAdapter; reordering its rows
        // means changing these cases too.
        switch (position) {
            case 0:
                // Purchase Package option
                TalkApplication.
                        getAnalyzer(getActivity()).
                        logEvent(AnalyticsEvents.CLICKED_PURCHASE_PACKAGE.toString());

                // Start Purchase package Activity
                Intent intent = new Intent(getActivity(), PurchasePackageActivity.class);
                startActivity(intent);
                break;

            case 1:
                // Voucher option
                TalkApplication.
                        getAnalyzer(getActivity()).
                        logEvent(AnalyticsEvents.CLICKED_VOUCHER.toString());

                // Topup Dialogue
                FragmentManager fm = getActivity().getFragmentManager();
                TopUpDialogFragment topupDialof = new TopUpDialogFragment();
                topupDialof.show(fm, TopUpDialogFragment.class.getSimpleName());
                break;

            case 2:
                // Invite Friends Option
                TalkApplication.
                        getAnalyzer(getActivity()).
                        logEvent(AnalyticsEvents.CLICKED_INVITE.toString());

                // Start Share Activity
                Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
                startActivity(shareIntent);
                break;

            case 3:
                // Settings options
                TalkApplication.
                        getAnalyzer(getActivity()).
                        logEvent(AnalyticsEvents.CLICKED_SETTINGS.toString());

                // Start SettingsActivity activity
                Intent startSettings = new Intent(getActivity(), SettingsActivity.class);
                startActivity(startSettings);
                break;

            default:
                // No action
                break;
        }
    }

    @Override
    public final void handleResponse(VolleyRequestType requestType, Object data) {
        switch (requestType) {
            case WALLET_CREDITS:
                // The cast assumes WALLET_CREDITS data is always a ViewCreditsResponse.
                ViewCreditsResponse response = (ViewCreditsResponse) data;
                TalkLog.log(TAG, response.toString());

                // Check if added to activity
                if (isAdded() && getActivity() != null) {
                    updateBalances(response.balances.callBalance, response.balances.smsBalance, response.balances.expiry);
                    updateStatus(response.status);
                }

                break;

            case WALLET_REFRESH:
                // Once the refresh completes, the request the helper holds as pending is sent
                // again.
                volleyHelper.retryPendingRequest();
                break;

            default:
                break;
        }
    }

    /**
     * Updates the UI components for Upgrade button and Share string
     *
     * @param status the user's status
     */
    private void updateStatus(String status) {

        // Save status balance
        PreferencesHelper.putString("status_balance", status);

        // Runs after the status is saved, so onViewCreated restores it next time. The match is
        // case-insensitive; any status other than ACTIVE, including null or an unknown value,
        // counts as free.
        boolean isFree = !UserStatus.ACTIVE.toString().equalsIgnoreCase(status);

        if (isFree) {

            // Update for Free users
            String str = getString(R.string.profile_drawer_status_free);
            shareUpgradeTextView.setText(str);

            // Set visibility to Upgrade button and Share button
            shareButton.setVisibility(View.INVISIBLE);
            upgradeButton.setVisibility(View.VISIBLE);

        } else {
            // Update for Active users
            String str = getString(R.string.profile_drawer_status_active);
            shareUpgradeTextView.setText(str);

            // Set visibility to Upgrade button and Share button
            shareButton.setVisibility(View.VISIBLE);
            upgradeButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Updates the UI components for remaining Call and Sms balances
     *
     * @param callBalance remaining call minutes
     * @param smsBalance  remaining SMS count
     * @param expiryTime  expiry time of the balances
     */
    private void updateBalances(int callBalance, int smsBalance, long expiryTime) {

        // Save call balance
        PreferencesHelper.putInt("call_balance", callBalance);

        // Save sms balance
        PreferencesHelper.putInt("sms_balance", smsBalance);

        // Save expiry time of packages
        PreferencesHelper.putLong("expiry_balance", Long.valueOf(expiryTime));

        // Balances are saved before formatting, so onViewCreated shows them again on the next view
        // without a new response.
        String formattedStr = null;

        // -9999 marks an unlimited balance
        if (callBalance == -9999) {
            formattedStr = "Unli min";
            callBalanceTextView.setText(formattedStr);

        } else if (callBalance <= 1) {
            // One or fewer takes the singular: 1 gives "1 min", 0 gives "0 min", 1500 gives "1,500
            // mins". The grouping separator follows the default locale.
            formattedStr = String.format("%,d min", callBalance);
            callBalanceTextView.setText(formattedStr);

        } else {
            formattedStr = String.format("%,d mins", callBalance);
            callBalanceTextView.setText(formattedStr);
        }

        if (smsBalance == -9999) {
            formattedStr = "Unli SMS";
            smsBalanceTextView.setText(formattedStr);

        } else {
            // SMS has no singular form: 1 gives "1 SMS", 1500 gives "1,500 SMS".
            formattedStr = String.format("%,d SMS", smsBalance);
            smsBalanceTextView.setText(formattedStr);
        }

        // Format date
        String expiry = Utility.formatDate(expiryTime);
        expiryTextView.setText("Valid until: " + expiry);
    }

    @Override
    public final void handleError(VolleyRequestType requestType, TalkError error) {
        Utility.handleTalkError(getActivity(), error);

        // Show toast with error message
        Toast.makeText(getActivity(), error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void refreshToken(VolleyRequestType requestType) {
        // This fragment is passed as the listener, so the refresh result comes back through
        // handleResponse or handleError.
        RefreshTokenRequest request = new RefreshTokenRequest(getActivity(), this);
        volleyHelper.addRequest(request);
    }

    @Override
    public void onClick(View view) {
        // Only the share and upgrade buttons are given this listener in onViewCreated.
        switch (view.getId()) {

            case R.id.profile_drawer_upgrade_button:
                // Upgrade button clicked
                TalkApplication.
                        getAnalyzer(getActivity()).
                        logEvent(AnalyticsEvents.CLICKED_UPGRADE.toString());

                ((HomeActivity) getActivity()).closeLeftDrawer();

                // Start Purchase package activity
                Intent intent = new Intent(getActivity(), PurchasePackageActivity.class);
                startActivity(intent);
                break;

            case R.id.profile_drawer_share_button:
                // Share button clicked
                TalkApplication.
                        getAnalyzer(getActivity()).
                        logEvent(AnalyticsEvents.CLICKED_SHARE.toString());

                // Build the share intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String shareSubject = getString(R.string.share_subject);
                // The share text carries the stored virtual number, or "-" if none has been saved.
                String shareMessage = String.format(getString(R.string.share_message), PreferencesHelper.getString("virtual_number", "-"));

                // Set the subject
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                // Set the message text
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                // Use createChooser so the user can choose from a list of installed apps
                startActivity(Intent.createChooser(shareIntent, "Share using..."));
                break;

            default:
                // No action
                break;
        }
    }

}
