package com.selvarex.talk2.data.api.session;

import com.selvarex.talk2.common.util.AppPreferences;

/**
 * Keeps the given AppPreferences in the package-private preferences field.
 */
public final class ContextHolder {

  AppPreferences preferences;

  public ContextHolder(AppPreferences appPreferences) {
    this.preferences = appPreferences;
  }

}
