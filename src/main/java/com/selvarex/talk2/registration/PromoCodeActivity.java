/*
 * Registration step where the user either enters a promo code or skips straight to the home
 * screen. onCreate sets up a toolbar without an up arrow, underlines and colours the skip link,
 * and queues a GetIdentitiesRequest; the view binder handles the skip and submit taps. A
 * POST_API_EPIN_AVAILMENT success shows a dialog whose OK button opens HomeActivity, and a
 * WALLET_REFRESH success retries the pending request. Any error shows the error's userMessage in a
 * snackbar, a token refresh queues a RefreshTokenRequest, and an expired session logs the user
 * out.
 */
package com.selvarex.talk2.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.BaseActivity;
import com.selvarex.talk2.common.util.LogoutHelper;
import com.selvarex.talk2.helper.PreferencesHelper;
import com.selvarex.talk2.home.activity.HomeActivity;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.GetIdentitiesRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.response.TalkError;

public class PromoCodeActivity extends BaseActivity implements VolleyListener {

    /**
     * TAGs and Logs
     */
    private static final String TAG = PromoCodeActivity.class.getSimpleName();

    /**
     * Preferences
     */
    PreferencesHelper preferences;

    /**
     * Views
     */
    LinearLayout mLinearLayoutContainer;
    /**
     * These fields are package-private so PromoCodeActivity$$ViewBinder, in the same package, can
     * assign them.
     */
    Toolbar toolbar;
    EditText mPromoCodeFieldEditText;
    TextView mSkipTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // preferences is assigned before super.onCreate, so it is already set for anything that
        // runs inside it.
        preferences = PreferencesHelper.getInstance(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brandx_activity_promo_code);
        // Binding fills toolbar, so the null check below tests whether the layout contains it.
        ButterKnife.bind(this);

        // Initialize Toolbar instead of actionbar
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);

                String title = getResources().getString(R.string.brandx_string_title_promo_code);

                ab.setTitle(title);
                // Unlike the purchase and terms screens, the up arrow is hidden here; the
                // indicator set above only appears if this is turned on.
                ab.setDisplayHomeAsUpEnabled(false);
                ab.setDisplayShowTitleEnabled(true);
            }
        }

        String skip = getResources().getString(R.string.talk_string_promo_code_skip);
        SpannableStringBuilder stringSkip = new SpannableStringBuilder(skip);
        // The underline spans the whole string, from 0 to its length; EXCLUSIVE_EXCLUSIVE keeps
        // text later inserted at either edge un-underlined.
        stringSkip.setSpan(new UnderlineSpan(), 0, skip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSkipTextView.setText(stringSkip);
        // A ColorStateList lets the link colour change with the view's state, such as when it is
        // pressed.
        mSkipTextView.setTextColor(ContextCompat.getColorStateList(this, R.color.brandx_color_selector_text_color_anchor));

        // The activity, as VolleyListener, fills both argument positions.
        VolleyHelper.getInstance(PromoCodeActivity.this).addRequest(new GetIdentitiesRequest(this, this));
    }

    /**
     * Only these two request types are acted on; any other successful response is ignored.
     */
    @Override
    public final void onResponse(VolleyRequestType which, Object response) {
        switch (which){

            case WALLET_REFRESH:

                VolleyHelper.getInstance(this).retryPendingRequest();
                break;
            case POST_API_EPIN_AVAILMENT:
                TalkLog.debugTagged(TAG, "Referrer Top up successful.");
                AlertDialog.Builder builder = new AlertDialog.Builder(PromoCodeActivity.this);
                // OK finishes this screen before opening HomeActivity, so Back does not return to
                // the promo code form.
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                        finish();
                        startActivity(intent);
                    }
                });
                builder.setTitle("Success");
                builder.setMessage("You have successfully registered using your promo code!");
                builder.create().show();
                break;
        }

    }

    /**
     * Every failed request, whatever its type, shows its userMessage in a snackbar on the
     * container.
     */
    @Override
    public final void onError(VolleyRequestType which, TalkError result) {

        Snackbar.make(mLinearLayoutContainer, result.userMessage, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Queues a RefreshTokenRequest whatever request type needed it.
     */
    @Override
    public final void onRefreshTokenRequired(VolleyRequestType which) {
        VolleyHelper.getInstance(this).addRequest(new RefreshTokenRequest(this, this));
    }

    /**
     * An expired session logs the user out through LogoutHelper.
     */
    @Override
    public final void onSessionExpired() {
        LogoutHelper.logout(this, false);
    }
}
