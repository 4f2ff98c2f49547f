package com.selvarex.talk2.data.api.response;

/**
 * Update details read from the "main" object by AppUpdateDeserializer.
 */
public class UpdateInfo {

  public String packageName;
  public String url;
  public int minSdkVersion;
  public int versionCode;
  /**
   * True only when is_mandatory is exactly 1.
   */
  public boolean mandatory;
}
