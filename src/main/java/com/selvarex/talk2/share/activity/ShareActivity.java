/*
 * Shows the user's virtual number and a grid of apps that accept plain-text ACTION_SEND, and sends
 * a message containing that number to the app the user picks. onCreate binds the views and fills
 * the grid with at most six apps, offering a see-more button when there are more. It shows the
 * number at once if preferences already hold one, or a loading panel otherwise, and asks
 * ApiRequester to fetch identities; onStart repeats that fetch. The result comes back through
 * handleBroadcast, which switches between the content, loading and failure panels via showState.
 * The hasSharedContent flag is shared by sharing, copying and failure handling.
 */
package com.selvarex.talk2.share.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.StringUtils2;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.share.adapter.SharingAppsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareActivity extends SipBaseActivity {
    private static final String TAG = ShareActivity.class.getSimpleName();

    /**
     * Created in onCreate before any click can arrive; onShowMoreSharingApps later swaps its list
     * in place rather than building a new adapter.
     */
    private SharingAppsAdapter appsAdapter = null;

    /**
     * Set true only by showShareContent after it finds a non-empty number. Until then app taps
     * show an error snackbar, copy taps do nothing, and a -9 broadcast is allowed to show the
     * failure panel.
     */
    boolean hasSharedContent = false;

    @Bind(R.id.brandx_activity_share_linear_layout_container)
    LinearLayout mContainerLinearLayout;
    @Bind(R.id.brandx_activity_share_text_view_header)
    TextView mHeaderTextView;
    @Bind(R.id.brandx_activity_share_text_view_shared_content)
    TextView mSharedContentTextView;
    @Bind(R.id.brandx_activity_share_grid_view_apps)
    GridView mAppsGridView;
    @Bind(R.id.brandx_activity_share_button_see_more)
    Button mSeeMoreButton;
    @Bind(R.id.brandx_activity_share_linear_layout_failed_indicator)
    LinearLayout mFailedIndicatorLayout;
    @Bind(R.id.brandx_activity_share_linear_layout_loading)
    LinearLayout mLinearLayoutLoading;
    @Bind(R.id.brandx_toolbar)
    Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brandx_activity_share);
        // Must run after setContentView so the ids resolve; every field used below depends on this
        // binding.
        ButterKnife.bind(this);

        if (toolbar != null) {
            setSupportActionBar(toolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        }
        // Example: 10 matching apps keeps the first 6 (preferred ones lead) and shows see-more; 6
        // or fewer shows them all and hides the button.
        List<ResolveInfo> sharingApps = queryShareableApps();
        if (sharingApps.size() > 6) {
            sharingApps = sharingApps.subList(0, 6);
            mSeeMoreButton.setVisibility(View.VISIBLE);
        }
        else {
            mSeeMoreButton.setVisibility(View.GONE);
        }

        appsAdapter =  new SharingAppsAdapter(this, sharingApps, new SharingAppsAdapter.OnAppSelectedListener() {
            @Override
            public void onAppSelected(ResolveInfo app) {
                // The number is read back from the text view, so the flag guards against sending
                // the empty or placeholder text shown while loading.
                if (hasSharedContent) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setPackage(app.activityInfo.packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    // Setting both the package and the explicit component sends the intent to
                    // exactly the resolved activity, not to a chooser.
                    intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
                    intent.setType("text/plain");

                    // activityInfo.name is the target activity's class name, and that is what gets
                    // logged as the app name.
                    String mAppName = app.activityInfo.name;
                    String mAppPackageName = app.activityInfo.packageName;
                    Map<String, Object> mParams = new HashMap<>();
                    mParams.put("SHARE-Using-APP-Name", mAppName);
                    mParams.put("SHARE-Using-APP-Package-Name", mAppPackageName);
                    Analytics.logEventWithParams("SHARE-Using-APP", mParams);

                    // The body resource is formatted with the displayed number as its only
                    // argument.
                    String shareSpielBody =
                            String.format(
                                    getString(R.string.brandx_string_share_virtual_number_spiel_body),
                                    mSharedContentTextView.getText().toString()
                            );
                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            shareSpielBody
                    );
                    String shareSpielSubject = getString(R.string.brandx_string_share_virtual_number_spiel_subject);
                    intent.putExtra(
                            Intent.EXTRA_SUBJECT,
                            shareSpielSubject
                    );

                    startActivity(intent);
                }
                else {
                    Snackbar.make(
                            findViewById(android.R.id.content),
                            R.string.brandx_string_share_error_spiel,
                            Snackbar.LENGTH_SHORT
                    ).show();
                }
            }
        });
        mAppsGridView.setAdapter(appsAdapter);
        mHeaderTextView.setText(getResources().getString(R.string.brandx_string_label_share_virtual_number_header));

        // Shows any cached number before the fetch below, so the screen is usable right away; the
        // fetch result arrives later through handleBroadcast.
        showShareContent();
        ApiRequester.getInstance().fetchUserIdentities();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart also runs right after onCreate, so a fresh launch issues this request twice.
        ApiRequester.getInstance().fetchUserIdentities();
    }

    /**
     * Overrides the base behaviour with nothing; final keeps subclasses from restoring it on this
     * screen.
     */
    @Override
    public final void launchUpdater() {
        // Do nothing
    }

    /**
     * The home arrow logs and goes back, but the item is still passed to super, and super's result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                LogUtil.log(TAG, "onClick", "Share - Back Button");
                onBackPressed();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * SHOW THE SHARING CONTENT, OR THE LOADING INDICATOR IF THERE IS NONE YET
     */
    private void showShareContent() {
        String sharedDesignatedNumber = AppPreferences.getInstance(this).getVirtualNumber();
        // A null or empty stored number leaves the flag false and shows the loading panel until a
        // broadcast arrives.
        if (!TextUtils.isEmpty(sharedDesignatedNumber)) {
            mSharedContentTextView.setText(sharedDesignatedNumber);
            hasSharedContent = true;
            // The grid id has no case of its own in showState, so it takes the default branch and
            // reveals the container after a one-second delay.
            showState(R.id.brandx_activity_share_grid_view_apps);
        }
        else {
            hasSharedContent = false;
            showState(R.id.brandx_activity_share_linear_layout_loading);
        }
    }

    /**
     * GET THE LIST OF APPLICATIONS THAT WE CAN USE AS SHARING APPS, PREFERRED ONES FIRST
     * @return list of applications that we can use as sharing apps
     */
    private List<ResolveInfo> queryShareableApps() {
        final PackageManager packageManager = getPackageManager();

        // The empty EXTRA_TEXT and text/plain type make this query match the same kind of intent
        // that onAppSelected later sends.
        Intent intent = new Intent(Intent.ACTION_SEND, null);
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setType("text/plain");

        List<ResolveInfo> availableActivities = packageManager.queryIntentActivities(intent, 0);

        // Sorting by label before the split keeps both groups alphabetical, because the loop
        // appends in order. Example: sorted [A, B*, C, D*] with starred entries preferred becomes
        // [B*, D*, A, C].
        Collections.sort(
                availableActivities,
                new ResolveInfo.DisplayNameComparator(packageManager)
        );

        List<ResolveInfo> nonPreferredApps = new ArrayList<>();
        List<ResolveInfo> preferredApps = new ArrayList<>();

        String[] preferredAppsNames = getResources().getStringArray(R.array.brandx_string_array_preferred_launched_apps);
        for (ResolveInfo resolveInfo : availableActivities) {
            // Each app's visible label, not its package, is tested against the preferred-names
            // array resource.
            String resolveInfoName = resolveInfo.loadLabel(packageManager).toString();
            if (
                    StringUtils2.containsIgnoreCase(
                            resolveInfoName,
                            preferredAppsNames
                    )
            ) {
                preferredApps.add(resolveInfo);
            }
            else {
                nonPreferredApps.add(resolveInfo);
            }
        }
        preferredApps.addAll(nonPreferredApps);
        return preferredApps;
    }

    @OnClick(R.id.brandx_activity_share_button_see_more)
    public void onShowMoreSharingApps() {
        LogUtil.log(TAG, "onClick", "Share - See More Button");
        // Re-queries the full, unlimited list instead of keeping the one from onCreate. It assigns
        // it straight to the adapter's apps field, so notifyDataSetChanged is needed for the grid
        // to redraw.
        List<ResolveInfo> sharableApps = queryShareableApps();
        appsAdapter.apps = sharableApps;
        appsAdapter.notifyDataSetChanged();

        mSeeMoreButton.setVisibility(View.GONE);
    }

    @OnClick(R.id.brandx_activity_share_text_view_shared_content)
    public void copySharedContentToClipboard() {
        LogUtil.log(TAG, "onClick", "Share - Min TextView");
        // Without a loaded number the tap is ignored silently, with no snackbar.
        if (hasSharedContent) {
            String sharedContent = mSharedContentTextView.getText().toString();

            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("clipboard data", sharedContent);
            clipboardManager.setPrimaryClip(clipData);

            Snackbar.make(
                    findViewById(android.R.id.content),
                    "Talk2 number: '" + sharedContent + "' copied to clipboard!",
                    Snackbar.LENGTH_SHORT
            ).show();
        }
    }

    /**
     * The loading panel appears immediately; the outcome is applied later when handleBroadcast
     * receives the fetch result.
     */
    @OnClick(R.id.brandx_activity_share_button_retry)
    public void retryGetShareableContent() {
        LogUtil.log(TAG, "onClick", "Share - Retry Button");
        showState(R.id.brandx_activity_share_linear_layout_loading);
        ApiRequester.getInstance().fetchUserIdentities();
    }

    /**
     * ACTION DEPENDING ON THE BROADCAST INFORMATION
     * @param intent   Broadcast intent
     */
    @Override
    protected final boolean handleBroadcast(Intent intent) {
        // Result codes are handled only when the base class did not consume the broadcast, yet
        // true is returned in every case.
        if(!super.handleBroadcast(intent)) {
            // A missing extra reads as 0 and falls to the default branch.
            switch (intent.getIntExtra("Broadcaster.RESULT_CODE", 0)) {
                case 9:
                    //  GETS THE PHONE NUMBER; IF THERE IS NONE,
                    //  WE SHOW THE ERROR MESSAGE
                    String virtualNumber = AppPreferences.getInstance(this).getVirtualNumber();
                    // Reads the preference again because the fetch may just have stored a number;
                    // an empty value switches to the failure panel.
                    if (TextUtils.isEmpty(virtualNumber)) {
                        showState(R.id.brandx_activity_share_linear_layout_failed_indicator);
                    }
                    else {
                        showShareContent();
                    }
                    break;
                case -9:
                    //  WE SHOW THE ERROR MESSAGE
                    //  ONLY IF WE DIDN'T LOAD THE USER IDENTITIES BEFORE
                    if (!hasSharedContent) {
                        showState(R.id.brandx_activity_share_linear_layout_failed_indicator);
                    }
                    break;
                default:
                    break;
            }
        }

        return true;
    }

    /**
     * Loading is applied immediately, but failure and content are posted with a 1000 ms delay on a
     * new Handler. Example: if failure is posted and retry shows loading half a second later, the
     * pending failure runnable still fires afterwards and hides the loading panel.
     */
    private void showState(int viewId) {
        switch (viewId) {
            case R.id.brandx_activity_share_linear_layout_failed_indicator:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mFailedIndicatorLayout.setVisibility(View.VISIBLE);
                        mLinearLayoutLoading.setVisibility(View.GONE);
                        mContainerLinearLayout.setVisibility(View.GONE);
                    }
                }, 1000);
                break;
            case R.id.brandx_activity_share_linear_layout_loading:
                mLinearLayoutLoading.setVisibility(View.VISIBLE);
                mFailedIndicatorLayout.setVisibility(View.GONE);
                mContainerLinearLayout.setVisibility(View.GONE);
                break;
            // Any id other than the failure and loading ids, including the grid id passed by
            // showShareContent, reveals the content container.
            default:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mContainerLinearLayout.setVisibility(View.VISIBLE);
                        mFailedIndicatorLayout.setVisibility(View.GONE);
                        mLinearLayoutLoading.setVisibility(View.GONE);
                    }
                }, 1000);
                break;
        }
    }
}
