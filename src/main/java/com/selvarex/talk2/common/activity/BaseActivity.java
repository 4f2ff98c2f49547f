/*
 * Base screen that loads app preferences and runs an analytics session while it is started. It
 * listens for local API-result broadcasts and sends the user to the updater when a mandatory
 * update is flagged. onResume either opens the updater and finishes, or asks ApiRequester to fetch
 * updates. onPause snapshots the requester's pending calls, and onStop cancels that snapshot.
 * Subclasses extend handleBroadcast and call the base version first.
 */
package com.selvarex.talk2.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.data.api.session.ApiRequester;
import com.selvarex.talk2.updater.UpdaterActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity {
  private static final String TAG = BaseActivity.class.getSimpleName();
  /**
   * Every matching broadcast goes to handleBroadcast, whose boolean result is ignored here.
   */
  private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
    @Override public final void onReceive(Context context, Intent intent ) {
      handleBroadcast(intent);
    }
  };
  public AppPreferences sessionManager;
  /** The calls outstanding when this screen paused; a screen it started makes later ones. */
  private List<Call> callsAtPause = new ArrayList<>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sessionManager = AppPreferences.getInstance(this);
  }

  /* ***************************************
   * SESSION
   *****************************************/
  public final AppPreferences getSessionManager() {
    // Loads the preferences lazily in case this is called before onCreate has set the field.
    if (sessionManager == null) sessionManager = AppPreferences.getInstance(this);
    return sessionManager;
  }

  /**
   * Both this method and getPreferences are aliases that return the same object as
   * getSessionManager.
   */
  public final AppPreferences getAppSettings() {
    return getSessionManager();
  }

  public final AppPreferences getPreferences() {
    return getSessionManager();
  }

  /* ***************************************
   * LIFECYCLE
   *****************************************/
  @Override protected void onStart() {
    super.onStart();
    Analytics.startSession(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("Broadcaster.API_RESULT");
    // The receiver is registered in onStart and unregistered in onStop, so API results arrive only
    // while the screen is started.
    LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
  }

  @Override protected void onResume() {
    super.onResume();
    Crashlytics.log("onResume Activity");
    if (AppPreferences.getInstance(this).hasMandatoryUpdate()) {
      // The updater starts with NEW_TASK and CLEAR_TASK, which clears the current task. finish
      // also ends this screen explicitly.
      openUpdater();
      finish();
    } else {
      ApiRequester.getInstance().fetchUpdates(getPackageName());
    }
  }

  @Override protected void onPause() {
    super.onPause();
    // This copies the list, so calls added to pendingCalls later, for example by the next screen,
    // are not in the snapshot.
    callsAtPause = new ArrayList<>(ApiRequester.getInstance().pendingCalls);
  }

  @Override protected void onStop() {
    super.onStop();
    Analytics.endSession();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    // Cancels this screen's outstanding API calls once it is no longer visible, not those of the
    // screen now in front, which started between onPause and here.
    for (Call call : callsAtPause) {
      if (!call.isCanceled()) {
        call.cancel();
      }
    }
  }

  @Override public void onBackPressed() {
    Crashlytics.log("onBackPressed");
    // Leaving with back always reports RESULT_OK to the screen that started this one.
    setResult(RESULT_OK);
    super.onBackPressed();
  }

  /* *****************************************
   * UTIL
   *******************************************/
  private void openUpdater() {
    startActivity(new Intent(this, UpdaterActivity.class).setFlags(
        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
  }

  /* ***************************************
   * BROADCASTS
  *****************************************/
  @CallSuper
  protected boolean handleBroadcast(Intent intent) {
    boolean isHandled = false;
    // A missing extra defaults to 0, which matches no case. Codes 16 and -16 are treated alike.
    switch (intent.getIntExtra("Broadcaster.RESULT_CODE", 0)) {
      case -16:
      case 16:
        // The broadcast counts as handled only when the updater was opened. Otherwise it returns
        // false, and a subclass can act on it.
        if (AppPreferences.getInstance(this).hasMandatoryUpdate()) {
          openUpdater();
          isHandled = true;
        }
        break;
    }

    return isHandled;
  }
}
