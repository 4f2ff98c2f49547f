/*
 * Shows a list of purchasable packages fetched over the network, using three panels of which one
 * is shown at a time: progress, refresh/error, and the package list. onCreate sets up the toolbar,
 * binds the views, shows progress, attaches an empty PackageBaseAdapter and queues a
 * GetPackagesRequest, and the volley callbacks then switch panels. A WALLET_PACKAGES success hands
 * the packages to the adapter and shows the list one second later. A WALLET_PACKAGES error shows
 * the refresh panel one second later, with a message chosen by whether a network error is present.
 * A WALLET_REFRESH success retries the pending request, and an expired session restarts
 * registration.
 */
package com.selvarex.talk2.purchase;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.HelperEngine;
import com.selvarex.talk2.common.SipBaseFragmentActivity;
import com.selvarex.talk2.utility.NewUserUtility;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.VolleyHelper;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.GetPackagesRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.response.GetPackagesResponse;
import com.selvarex.talk2.volley.response.TalkError;

/**
 * Activity for purchasing packages
 *
 */
public class PurchasePackagesActivity extends SipBaseFragmentActivity implements VolleyListener {

    /*
     * Tags and Log
     */
    private static final String TAG = PurchasePackagesActivity.class.getSimpleName();

    /*
     * Views
     */
    LinearLayout mLinearLayoutProgress;
    LinearLayout mLinearLayoutRefresh;
    LinearLayout mLinearLayoutPackages;
    TextView mButtonRefresh;
    ListView mListViewPackages;
    ImageView mErrorImageView;
    TextView mErrorTextView;

    /*
     * Adapters
     */
    private PackageBaseAdapter mAdapter;

    /*
     * Networks and Receivers
     */
    VolleyHelper volleyHelper;

    /**
     * Order matters: the layout must be set before the views are bound. The adapter and
     * volleyHelper must exist before the request is queued, because onSuccess and the injected
     * refresh listener use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brandx_activity_purchase_package);

        // Initialize Toolbar instead of actionbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);

        // Both the toolbar and the action bar are null-checked, so a layout without brandx_toolbar
        // still opens, just without a title or up arrow.
        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setHomeButtonEnabled(true);

                String title = getResources().getString(R.string.brandx_string_title_packages);

                ab.setTitle(title);
                ab.setDisplayShowTitleEnabled(true);
            }
        }

        ButterKnife.a(this);

        mLinearLayoutPackages.setVisibility(View.GONE);
        mLinearLayoutRefresh.setVisibility(View.GONE);
        mLinearLayoutProgress.setVisibility(View.VISIBLE);

        // The adapter starts empty; onSuccess later replaces its packages field.
        mAdapter = new PackageBaseAdapter(this);
        mListViewPackages.setAdapter(mAdapter);

        // Kept in a field because the injected refresh listener calls target.volleyHelper.
        volleyHelper = HelperEngine.getInstance(this).volleyHelper;
        volleyHelper.addRequest(new GetPackagesRequest(this, this));
    }

    /**
     * The up arrow maps to onBackPressed; super still runs for it and for every other item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onSuccess(VolleyRequestType which, Object response) {

        switch (which) {
            case WALLET_PACKAGES:

                GetPackagesResponse packages = (GetPackagesResponse) response;
                // The adapter's list is replaced wholesale, and notifyDataSetChanged makes the
                // ListView redraw from it.
                mAdapter.packages = packages.packages;
                mAdapter.notifyDataSetChanged();

                // A Handler built with no arguments posts to this thread's looper, so the list
                // replaces the progress panel 1000 ms after the response arrives.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mLinearLayoutPackages.setVisibility(View.VISIBLE);
                        mLinearLayoutRefresh.setVisibility(View.GONE);
                        mLinearLayoutProgress.setVisibility(View.GONE);
                    }
                }, 1000);

                break;
            // After this response the helper retries its pending request; request types other than
            // these two are ignored.
            case WALLET_REFRESH:

                HelperEngine.getInstance(this).volleyHelper.retryPendingRequest();
                break;
        }
    }

    @Override
    public final void onError(VolleyRequestType which, final TalkError error) {

        switch (which) {
            case WALLET_PACKAGES:

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        // A null volleyError picks the no-packages message and any volleyError
                        // picks the no-connection message; the refresh panel shown below lets the
                        // user try again.
                        if (error.volleyError == null) {
                            mErrorImageView.setImageResource(R.drawable.brandx_ic_no_packages);
                            mErrorTextView.setText(R.string.brandx_string_label_there_are_no_packages_available);
                        } else {
                            mErrorImageView.setImageResource(R.drawable.brandx_ic_no_connection);
                            mErrorTextView.setText(R.string.brandx_string_label_you_have_no_internet_connection);
                        }

                        mLinearLayoutPackages.setVisibility(View.GONE);
                        mLinearLayoutRefresh.setVisibility(View.VISIBLE);
                        mLinearLayoutProgress.setVisibility(View.GONE);
                    }
                }, 1000);
                break;
        }
        // Runs for every request type, not only WALLET_PACKAGES.
        TalkLog.debugTagged(TAG, error.userMessage);

    }

    @Override
    public final void onRefreshTokenRequired(VolleyRequestType which) {
        // Queues a RefreshTokenRequest for any request type, with this activity as listener.
        HelperEngine.getInstance(this).volleyHelper.addRequest(new RefreshTokenRequest(this, this));
    }

    /**
     * Does nothing on this screen.
     */
    @Override
    public final void onXmppAuthenticated() {

    }

    @Override
    public final void onSessionExpired() {
        // An expired session sends the user back through registration via NewUserUtility.
        NewUserUtility.restartRegistration(this);
    }
}
