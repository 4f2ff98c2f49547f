/*
 * Callback that reports either a string result or a failure with no detail.
 */
package com.selvarex.talk2.common;

public interface ResultListener {
  public abstract void onResult(String result);
  public abstract void onFailure();
}
