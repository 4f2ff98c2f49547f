/*
 * Extends the base screen for screens that use the SIP and XMPP services. onCreate starts the SIP
 * service and, in offline mode, asks it to shut down. When online, onStart starts and binds XMPP
 * and binds SIP; onStop unbinds both and, in offline mode, stops them. Once connected, SIP
 * registers if it is not registered and the network is up. XMPP connects, or calls launchUpdater
 * if it is already authenticated. makeCall checks registration and connectivity before opening the
 * call screen and dialing. onPause arms the session timer.
 */
package com.selvarex.talk2.common.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.CallSuper;
import android.support.design.widget.Snackbar;

import com.gartevex.sip.Credentials;
import com.gartevex.sip.SipProfile;
import com.gartevex.sip.SipService;
import com.selvarex.services.connection.ConnectionCallback;
import com.selvarex.talk2.R;
import com.selvarex.talk2.TalkApplication;
import com.selvarex.talk2.SleepTimerTask;
import com.selvarex.talk2.calls.activity.CallScreenActivity;
import com.selvarex.talk2.common.util.Analytics;
import com.selvarex.talk2.common.util.AppPreferences;
import com.selvarex.talk2.common.util.DismissClickListener;
import com.selvarex.talk2.common.util.LogoutHelper;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.common.util.NetworkUtils2;
import com.selvarex.talk2.common.util.SnackbarHelper;
import com.selvarex.talk2.service.Talk2SipService;
import com.selvarex.talk2.service.XmppService;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public abstract class SipBaseActivity extends BaseActivity {
  static final String TAG = SipBaseActivity.class.getSimpleName();
  public XmppService xmppService;
  /**
   * Set only when the SIP service connects outside offline mode, and cleared on disconnect. Until
   * then it is null, and makeCall shows the network snackbar.
   */
  public SipService.SipState sipBinding;
  /**
   * These flags come from the bindService results and the connection callbacks. onStop unbinds
   * only while a flag is set.
   */
  private boolean xmppBound = false;
  private boolean sipBound = false;
  private ServiceConnection sipServiceConnection = new ServiceConnection() {
    @Override public final void onServiceConnected(ComponentName name, IBinder service) {
      sipBound = true;
      // In offline mode sipBinding stays null, so the registration block below is skipped even
      // though the service is bound.
      if (!AppPreferences.getInstance(SipBaseActivity.this).isInOfflineMode()) {
        sipBinding = ((SipService.LocalBinder) service).service.state;
        sipBinding.resumeEngine();
      } else {
        Logger2.logVerbose(TAG);
      }

      // A live SIP connection marks the app as in the foreground and cancels the session timer
      // that onPause may have armed.
      getSessionManager().setAppInForeground(true);
      ((TalkApplication) getApplication()).cancelSessionTimer();
      String from = getSessionManager().getInputNumber();
      String password = getSessionManager().getPassword();

      Logger2.logVerbose(TAG);

      if (!AppPreferences.getInstance(SipBaseActivity.this).isInOfflineMode()) {
        Logger2.logInfo(TAG);
        // Credentials pair the stored input number and password with the fixed SIP domain.
        final Credentials creds = new Credentials(from, password, "sip.provider.example", "sip.provider.example");
        // The profile sends traffic over TLS to the gateway on port 443.
        final SipProfile profile =
            new SipProfile(from, "sip.provider.example", "sip.provider.example",
                "sip-gateway.example:443", "tls", 1800);

        if (sipBinding != null) {
          boolean isRegistered = sipBinding.service.engine.isRegistered();

          // Registration is attempted only when the engine is not registered and a network is
          // available. The other cases are only logged.
          if (!isRegistered) {
            if (NetworkUtils2.isNetworkAvailable(SipBaseActivity.this)) {
              Logger2.logVerbose(TAG);
              sipBinding.credentials = creds;
              sipBinding.profile = profile;
              if (sipBinding.service.engine != null) {
                sipBinding.service.engine.register(sipBinding.credentials, sipBinding.profile);
              }
            } else {
              Logger2.logVerbose(TAG);
            }
          } else {
            Logger2.logVerbose(TAG);
          }
        }
      }
    }

    @Override public final void onServiceDisconnected(ComponentName name) {
      sipBinding = null;
      sipBound = false;
    }
  };

  /**
   * Whenever the XMPP authenticated action arrives, launchUpdater runs.
   */
  private BroadcastReceiver authenticatedReceiver = new BroadcastReceiver() {
    @Override public final void onReceive(Context context, Intent intent) {
      Logger2.logVerbose(TAG);
      launchUpdater();
    }
  };

  private ServiceConnection xmppServiceConnection = new ServiceConnection() {
    @Override public final void onServiceDisconnected(ComponentName name) {
      xmppBound = false;
    }

    /**
     * Binds to xmpp service, then checks for an acitve connection. If there is none, it triggers an xmpp
     * connection.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
      xmppBound = true;
      if (!AppPreferences.getInstance(SipBaseActivity.this).isInOfflineMode()) {
        xmppService = ((XmppService.LocalBinder) service).service;
        // If the connection is already authenticated, launchUpdater runs at once. Otherwise
        // connect() is called, and launchUpdater waits for authenticatedReceiver.
        if (xmppService.connection.isConnected() && xmppService.connection.isAuthenticated()) {
          launchUpdater();
        } else {
          Logger2.logVerbose(TAG);
          xmppService.connect();
        }
      } else {
        Logger2.logVerbose(TAG);
      }
    }
  };

  /* ***************************************
   * LIFECYCLE
   *****************************************/
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    sessionManager = AppPreferences.getInstance(this);

    Intent intent = new Intent(this, Talk2SipService.class);
    // The service is started even in offline mode, but with the shutdown extra set.
    if (getSessionManager().isInOfflineMode()) {
      intent.putExtra("com.gartevex.sip.service.shutdown_service", true);
    }
    startService(intent);
  }

  @Override protected void onStart() {
    super.onStart();
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.selvarex.talk2.utility.Constants.ACTION_XMPP_AUTHENTICATED");
    // This is a system-wide registration, unlike the local one in the base class. onStop removes
    // it unconditionally.
    registerReceiver(authenticatedReceiver, filter);
    if (!getSessionManager().isInOfflineMode()) {
      Intent intent = new Intent(this, XmppService.class);
      startService(intent);
      // bindService returns true when binding was requested. That value decides whether onStop
      // unbinds.
      xmppBound = bindService(intent, xmppServiceConnection, Context.BIND_AUTO_CREATE);
      sipBound = bindService(new Intent(this, Talk2SipService.class), sipServiceConnection, Context.BIND_AUTO_CREATE);
    }
  }

  @Override protected void onPause() {
    getSessionManager().setAppInForeground(false);
    TalkApplication application = (TalkApplication) getApplication();
    // Restart the session timer; fall back to 15 minutes when no timeout is stored.
    if (!AppPreferences.getInstance(application).preferences.getBoolean("app_is_in_foreground", false)) {
      // Any earlier task and timer are cancelled first, so only one session timer is pending at a
      // time.
      if (TalkApplication.sessionTimerTask != null) {
        TalkApplication.sessionTimerTask.cancel();
        TalkApplication.sessionTimer.purge();
        TalkApplication.sessionTimer.cancel();
      }
      TalkApplication.sessionTimer = new Timer();
      TalkApplication.sessionTimerTask = new SleepTimerTask(application);
      if (application.appPreferences.getSessionTimeout() != -1) {
        // The stored timeout is used as the Timer delay in milliseconds.
        TalkApplication.sessionTimer.schedule(TalkApplication.sessionTimerTask,
            application.appPreferences.getSessionTimeout());
      } else {
        TalkApplication.sessionTimer.schedule(TalkApplication.sessionTimerTask, 900000L);
      }
    }
    // The base onPause runs after the timer is set, so the snapshot of pending calls is taken
    // last.
    super.onPause();
  }

  @Override protected void onStop() {
    unregisterReceiver(authenticatedReceiver);
    // Each flag is reset after unbinding, so a repeated stop does not unbind a second time.
    if (xmppBound) {
      unbindService(xmppServiceConnection);
      xmppBound = false;
    }
    if (sipBound) {
      unbindService(sipServiceConnection);
      sipBound = false;
    }
    // In offline mode the services are stopped directly. For SIP, the engine is shut down and
    // resources are released before stopSelf.
    if (getSessionManager().isInOfflineMode()) {
      if (xmppService != null) xmppService.stopSelf();
      if (sipBinding != null) {
        sipBinding.service.engine.shutdown();
        sipBinding.service.releaseResources();
        sipBinding.service.stopSelf();
      }
    }
    super.onStop();
  }

  /**
   * Called when XMPP is or becomes authenticated, either from the service connection or from the
   * broadcast.
   */
  public abstract void launchUpdater();

  /* ***************************************
   * UTIL
   *****************************************/
  public final ConnectionCallback getXmppConnection() {
    // Returns null until the XMPP service has connected while online.
    return xmppService != null ? xmppService.connectionCallback : null;
  }

  public final void makeCall(String to, boolean forceCS) {
    Logger2.logVerbose(TAG);
    Analytics.logEvent("CALLS-Attempted");
    // A profile whose state is not registration.ok gets the cannot-call dialog. No binding, no
    // engine or a disconnected engine gets the snackbar. Only the remaining case dials.
    if (sipBinding != null && sipBinding.getProfile() != null && !sipBinding.getProfile().state.equals(
        "com.gartevex.sip.registration.ok")) {
      new AlertDialog.Builder(this).setCancelable(true)
          .setTitle(getString(R.string.brandx_string_title_cannot_make_call))
          .setMessage(getString(R.string.brandx_string_label_no_internet_connection))
          .setPositiveButton(getString(R.string.brandx_string_label_ok), new DismissClickListener())
          .create()
          .show();
    } else if (sipBinding == null || sipBinding.service.engine == null
        || !sipBinding.service.engine.isConnected()) {
      SnackbarHelper.showSnackbar(this, R.string.brandx_string_label_network_unreachable, Snackbar.LENGTH_SHORT);
    } else {
      Intent intent = new Intent(this, CallScreenActivity.class);
      intent.setFlags(
          Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      startActivity(intent);
      to = "sip:" + to + "@sip.provider.example";
      Map<String, String> extraHeaders = new HashMap<>();
      // The header is sent only when forcing CS, and then its value is "true".
      if (forceCS) {
        extraHeaders.put("X-Force-CS", Boolean.toString(forceCS));
      }
      if (sipBinding.service.engine != null) {
        sipBinding.service.engine.makeCall(to, extraHeaders);
      }
    }
  }

  @Override @CallSuper
  protected boolean handleBroadcast(Intent intent) {
    // The base codes are checked first. Only a broadcast the base did not handle is tested for
    // -99.
    boolean isHandled = super.handleBroadcast(intent);
    if (!isHandled) {
      switch (intent.getIntExtra("Broadcaster.RESULT_CODE", 0)) {
        case -99:
          // On -99, XMPP is disconnected if connected, and then the user is logged out.
          if (xmppService != null && xmppService.connection.isConnected()) {
            xmppService.disconnect();
          }
          LogoutHelper.logout(this, true);
          isHandled = true;
          break;
      }
    }

    return isHandled;
  }
}
