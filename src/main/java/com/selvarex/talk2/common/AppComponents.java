/*
 * Holds one process-wide set of components: the GCM holder, the Answers event tracker and an
 * analytics Analyzer. getInstance builds the set on its first call using that call's context.
 * Later calls return the same object and ignore their context.
 */
package com.selvarex.talk2.common;

import android.content.Context;

import com.crashlytics.android.answers.Answers;
import com.selvarex.analytics.main.Analyzer;
import com.selvarex.talk2.common.util.Logger2;
import com.selvarex.talk2.gcm.holder.GcmHolder;

public class AppComponents {

  public GcmHolder gcmClient;
  public Answers eventTracker;
  public Analyzer analyzer;
  private static final String TAG = AppComponents.class.getSimpleName();
  private static AppComponents instance;

  private AppComponents(Context context) {
    // The existing static GcmHolder is reused if there is one, so this object and any other user
    // of GcmHolder.instance share it.
    if (GcmHolder.instance == null) {
      GcmHolder.instance = new GcmHolder();
    }
    gcmClient = GcmHolder.instance;
    eventTracker = Answers.getInstance();
    analyzer = new Analyzer(context, "ANALYTICS_APP_ID", true);
  }

  public static AppComponents getInstance(Context context) {
    if (instance == null) {
      Logger2.logVerbose(TAG);
      instance = new AppComponents(context);
    }

    return instance;
  }
}
