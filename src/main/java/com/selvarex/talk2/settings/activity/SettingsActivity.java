/*
 * Shows the settings screen with the app version, the registered number and entries for sharing
 * the number, viewing the tutorial, showing licenses and going offline. onCreate binds views
 * through the generated binder, fills in the text, and enables the share entry only when a virtual
 * number is stored. Clicks reach the @OnClick methods through the binder's listeners and start
 * other activities. The exit entry opens a GoOfflineDialog, whose continue callback switches the
 * app to offline mode and starts OfflineModeActivity in a fresh task. The dialog is created in
 * onCreate and dismissed in onDestroy.
 */
package com.selvarex.talk2.settings.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvarex.talk2.R;
import com.selvarex.talk2.common.activity.SipBaseActivity;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.LogUtil;
import com.selvarex.talk2.common.util.MessageNotifier;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.offline.activity.OfflineModeActivity;
import com.selvarex.talk2.offline.view.GoOfflineDialog;
import com.selvarex.talk2.share.activity.ShareActivity;
import com.selvarex.talk2.tutorial.activity.TutorialActivity;

public class SettingsActivity
    extends SipBaseActivity
{
    static final String TAG = SettingsActivity.class.getSimpleName();

    /**
     * Preferences singleton fetched in onCreate and used by the offline callback to set the
     * offline flag.
     */
    AppPreferences accountManager;

    @Bind(R.id.brandx_activity_settings_text_view_talk2_version)
    TextView mTextViewTalk2Version;

    @Bind(R.id.brandx_activity_settings_text_view_registered_number)
    TextView mTextViewRegisteredNumber;

    @Bind(R.id.brandx_activity_settings_layout_share_talk2_number)
    LinearLayout mLayoutShareTalk2Number;

    @Bind(R.id.brandx_activity_settings_text_view_share_talk2_number_header)
    TextView mTextViewShareTalk2NumberHeader;

    @Bind(R.id.brandx_activity_settings_text_view_share_talk2_number_body)
    TextView mTextViewShareTalk2NumberBody;

	// Offline Mode
	private GoOfflineDialog goOfflineDialog;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.brandx_activity_settings );
        // Binding depends on setContentView having run, because the views are looked up in that
        // layout.
        ButterKnife.bind(this);
        accountManager = AppPreferences.getInstance( this );

        Toolbar toolbar = (Toolbar) findViewById(R.id.brandx_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionbar = getSupportActionBar();
            if (actionbar != null) {
                actionbar.setHomeAsUpIndicator(R.drawable.brandx_drawable_selector_ic_back_white);
                actionbar.setTitle(getTitle());
                actionbar.setDisplayHomeAsUpEnabled(true);
                actionbar.setHomeButtonEnabled(true);
                actionbar.setDisplayShowTitleEnabled(true);
            }
        }

        // If the package lookup throws, the stack trace is printed and the version view keeps
        // whatever text the layout gives it.
        try {
            String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            // Puts the version into the format string resource; for a versionName of 2.1, the
            // resource's placeholder receives "2.1".
            String madeInUSA = getString(R.string.brandx_string_settings_talk2_version_format, appVersion);

            mTextViewTalk2Version.setText(madeInUSA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String phoneNumber = AppPreferences.getInstance(this).getInputNumber();
        mTextViewRegisteredNumber.setText(phoneNumber);

		// Offline Mode - GoOfflineDialog
		goOfflineDialog = new GoOfflineDialog(this);
        // The dialog reports its buttons through this listener; cancel only closes the dialog.
        goOfflineDialog.listener = new GoOfflineDialog.Listener() {
			@Override public final void onCancelled(DialogInterface dialog) {
                LogUtil.log( TAG, "onClick", "Home - Exit Option Cancel Button" );
                dialog.dismiss();
			}

			@Override public final void onContinued(DialogInterface dialog) {
				LogUtil.log(TAG, "onClick", "Home - Exit Option Continue Button");
				dialog.dismiss();

				Analytics.logEvent("EXIT-Clicks");
				// Sets the offline flag, unregisters through ApiRequester and clears both
				// notifications before starting the offline screen.
				accountManager.setInOfflineMode(true);
				ApiRequester.getInstance().unregisterVcm();
                MessageNotifier.cancelNotification(SettingsActivity.this);
                MessageNotifier.cancelSecondaryNotification(SettingsActivity.this);
				Intent intent = new Intent(SettingsActivity.this, OfflineModeActivity.class);
				// NEW_TASK with CLEAR_TASK ends the existing task, this activity included, so
				// OfflineModeActivity becomes the root and back cannot return here.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
			}
		};

        // TextUtils.isEmpty counts both null and an empty string as no virtual number, so either
        // case disables the share layout and its two text views.
        if (!TextUtils.isEmpty(AppPreferences.getInstance(this).getVirtualNumber())) {
            // With a virtual number the share option is enabled
            mLayoutShareTalk2Number.setEnabled(true);
            mTextViewShareTalk2NumberHeader.setEnabled(true);
            mTextViewShareTalk2NumberBody.setEnabled(true);
        } else {
            // Without a virtual number the share option is disabled
            mLayoutShareTalk2Number.setEnabled(false);
            mTextViewShareTalk2NumberHeader.setEnabled(false);
            mTextViewShareTalk2NumberBody.setEnabled(false);
        }
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
			case android.R.id.home:
				LogUtil.log(TAG, "onClick", "Settings - Back Button");
				// Closes settings, then still passes the item to the superclass and returns its
				// result.
				finish();
				break;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

    /**
     * Empty, so launchUpdater has no effect on this screen.
     */
    @Override
    public final void launchUpdater()
    {
    }

    @OnClick(R.id.brandx_activity_settings_layout_view_tutorial)
    public void onTutorialButtonClicked(View view) {
        LogUtil.log(TAG, "onClick", "Settings - View Tutorial Button");
        Intent i = new Intent(this, TutorialActivity.class);
        // Sets this extra to false for a tutorial opened from settings; the key string has to
        // match the one the tutorial screen reads.
        i.putExtra( "Intent Key Should Open Home Activity", false );
        startActivity(i);
    }

    @OnClick(R.id.brandx_activity_settings_layout_share_talk2_number)
    public void onShareTalk2NumberButtonClicked(View view) {
        Analytics.logEvent( "SHARE-Clicks" );
        LogUtil.log( TAG, "onClick", "Home - Share Option ListItem" );
        startActivity( new Intent( this, ShareActivity.class ) );
    }

    @OnClick(R.id.brandx_activity_settings_layout_show_licenses)
    public void onShowLicensesButtonClicked(View view) {
        LogUtil.log( TAG, "onClick", "Settings - Show Licenses TextView" );
        startActivity( new Intent( SettingsActivity.this, LicensesActivity.class ) );
    }

    @OnClick(R.id.brandx_activity_settings_layout_exit)
    public void onExitButtonClicked(View view) {
        // Reuses the dialog built in onCreate, whose continue button runs the offline switch set
        // up there.
        goOfflineDialog.show();
    }

    @Override
    protected void onDestroy()
    {
        // Dismisses the dialog before destruction so that a showing dialog's window is not left
        // attached to a finished activity.
        if (goOfflineDialog != null) {
            goOfflineDialog.dismiss();
        }
        super.onDestroy();
    }
}
