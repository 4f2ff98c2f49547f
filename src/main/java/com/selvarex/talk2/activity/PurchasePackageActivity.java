/*
 * Shows a package-selection screen. It clears the locally stored packages, shows a progress
 * overlay and queues a packages request, then stores every package the server returns and hides
 * the overlay. SelectPackageFragment is placed into the container at creation. Token failures on
 * the packages or top-up requests queue a token refresh with this activity as listener. When that
 * refresh succeeds or fails, the helper's pending request is retried.
 */
package com.selvarex.talk2.activity;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.facebook.AppEventsLogger;
import com.selvarex.talk2.R;
import com.selvarex.talk2.controller.HelperEngine;
import com.selvarex.talk2.database.dao.PackageDao;
import com.selvarex.talk2.fragment.SelectPackageFragment;
import com.selvarex.talk2.helper.VolleyHelper;
import com.selvarex.talk2.utility.TalkLog;
import com.selvarex.talk2.utility.Utility;
import com.selvarex.talk2.utility.VolleyRequestType;
import com.selvarex.talk2.volley.receiver.VolleyListener;
import com.selvarex.talk2.volley.request.PackagesRequest;
import com.selvarex.talk2.volley.request.RefreshTokenRequest;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.TalkPackage;

import java.util.ArrayList;

public class PurchasePackageActivity extends SipBaseFragmentActivity implements View.OnClickListener, VolleyListener {
    private static final String logTag2 = PurchasePackageActivity.class.getSimpleName();
    RelativeLayout progressView;
    private VolleyHelper volleyHelper;
    private FragmentTransaction fragmentTransaction;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_package);
        // Injection and the volleyHelper assignment must both happen before loadPackages, which
        // calls progressView.setVisibility and volleyHelper.addRequest.
        ButterKnife.inject(this);
        volleyHelper = HelperEngine.getInstance(this).volleyHelper;
        loadPackages();
        getActionBar().setCustomView(R.layout.actionbar_purchase_package);
        ImageView imageView = ButterKnife.findById(getActionBar().getCustomView(), R.id.mPackagesBackImageButton);
        imageView.setOnClickListener(this);
        fragmentTransaction = getFragmentManager().beginTransaction();
        SelectPackageFragment fragment = new SelectPackageFragment();
        fragmentTransaction.replace(R.id.fragment_purchase_package_container, fragment, SelectPackageFragment.class.getSimpleName());
        fragmentTransaction.commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only report app activation for the release package
        if (getPackageName().equals("com.selvarex.talk2")) {
            AppEventsLogger.activateApp(this, "YOUR_FACEBOOK_APP_ID");
        }
    }

    @Override
    public final void onResponse(VolleyRequestType requestType, Object onResponse) {
        switch (requestType) {
            case WALLET_PACKAGES:
                // Unchecked cast: a WALLET_PACKAGES response is expected to be an ArrayList of
                // TalkPackage, and any other type throws ClassCastException here.
                ArrayList<TalkPackage> packages = (ArrayList<TalkPackage>) onResponse;
                for (TalkPackage aPackage : packages) {
                    TalkLog.log(logTag2, "aPackage Response: "+aPackage.toString());
                    // Each numeric field is stored as its string form through concatenation, and
                    // the rows go into a table that loadPackages cleared before sending the
                    // request.
                    PackageDao.insertPackage(this, aPackage.id, aPackage.name, aPackage.price + "", aPackage.credits + "", aPackage.minutes + "", aPackage.messages + "", aPackage.validity + "", aPackage.currency, aPackage.description);
                }
                // Runs after the loop, so an empty list still hides the overlay.
                hideProgressView();
                break;
            case WALLET_REFRESH:
                // A successful token refresh replays the request that earlier failed with a token
                // error.
                volleyHelper.retryPendingRequest();
                break;
        }
    }

    @Override
    public final void onError(VolleyRequestType requestType, TalkError talkError) {
        Utility.handleError(this, talkError);
        hideProgressView();
        Toast.makeText(this, talkError.message, Toast.LENGTH_SHORT).show();
        TalkLog.log(logTag2, talkError.toString());
        // A failed refresh still retries the pending request; for other request types only the
        // overlay, toast and log above happen.
        switch (requestType) {
            case WALLET_REFRESH:
                volleyHelper.retryPendingRequest();
                break;
        }
    }

    @Override
    public final void onTokenError(VolleyRequestType requestType) {
        switch (requestType) {
            // Only these two types trigger a refresh; token errors on any other request are
            // ignored.
            case WALLET_PACKAGES:
            case WALLET_TOP_UP:
                volleyHelper.addRequest(new RefreshTokenRequest(this, this));
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mPackagesBackImageButton:
                onBackPressed();
                break;
        }
    }

    /**
     * Clearing first means the stored table holds only the latest response, so this can be called
     * again to reload.
     */
    public final void loadPackages() {
        PackageDao.clearPackages(this);
        progressView.setVisibility(View.VISIBLE);
        volleyHelper.addRequest(new PackagesRequest(this));
    }

    private void hideProgressView() {
        progressView.setVisibility(View.GONE);
    }

}
