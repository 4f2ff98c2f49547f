package com.selvarex.talk2.data.api.session;

import com.selvarex.talk2.common.util.AppPreferences;

/**
 * Keeps the given AppPreferences in the package-private config field.
 */
public final class ContextHolder {

  AppPreferences config;

  public ContextHolder(AppPreferences appPreferences) {
    this.config = appPreferences;
  }

}
