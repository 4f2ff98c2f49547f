/*
 * Reads and writes the app's login state, tokens, numbers, update and offline flags, XMPP message
 * markers and cached lists in the private file "talk2.preferences". Callers get the instance from
 * getInstance, which builds it on the application context. Every setter uses commit(), which
 * writes to disk before it returns. Some setters forward to others: setUsername stores into
 * input_number, setAppInBackground stores the inverse into app_is_in_foreground, and
 * setCallRestricted and setWillShowNoVoiceCreditsDialog write the same key.
 */
package com.selvarex.talk2.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvarex.talk2.data.api.model.CreditDetailAvailment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's settings and session values, kept in one SharedPreferences file. The same object is
 * reachable under three field names.
 */
public final class AppPreferences {

  /**
   * Holds the single instance that getInstance returns; it is replaced whenever a different
   * context arrives.
   */
  private static AppPreferences instance;

  private final Context context;
  public final SharedPreferences sharedPreferences;
  public final SharedPreferences preferences;
  public final SharedPreferences prefs;

  private AppPreferences(Context context) {
    this.context = context;
    sharedPreferences = context.getSharedPreferences("talk2.preferences", Context.MODE_PRIVATE);
    preferences = sharedPreferences;
    prefs = sharedPreferences;
  }

  /**
   * One instance per application context.
   */
  public static AppPreferences getInstance(Context context) {
    // Falls back to the given context when getApplicationContext returns null.
    Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    // The identity check means only the most recent context's instance is kept; asking with
    // another context builds a new object over the same file.
    if (instance == null || instance.context != appContext) {
      instance = new AppPreferences(appContext);
    }
    return instance;
  }

  public boolean isLoggedIn() {
    return prefs.getBoolean("login_state", false);
  }

  public void setLoggedIn(boolean loggedIn) {
    // Each setter opens its own editor, so two setters called in a row are two separate disk
    // writes.
    prefs.edit().putBoolean("login_state", loggedIn).commit();
  }

  public String getInputNumber() {
    return prefs.getString("input_number", "");
  }

  public void setInputNumber(String number) {
    prefs.edit().putString("input_number", number).commit();
  }

  /** The signed-in account's number is the number the app works with. */
  public void setUsername(String username) {
    // Writes the input_number key, so getInputNumber returns what was set here.
    setInputNumber(username);
  }

  public void setVerifyState(int state) {
    prefs.edit().putInt("verify_state", state).commit();
  }

  public String getPassword() {
    return prefs.getString("password", "");
  }

  public void setPassword(String password) {
    prefs.edit().putString("password", password).commit();
  }

  public String getXYapToken() {
    return prefs.getString("x_yap_token", "");
  }

  public void setXYapToken(String token) {
    prefs.edit().putString("x_yap_token", token).commit();
  }

  public String getXmppXYapToken() {
    return prefs.getString("xmpp_x_yap_token", "");
  }

  public void setXmppXYapToken(String token) {
    prefs.edit().putString("xmpp_x_yap_token", token).commit();
  }

  public String getVirtualNumber() {
    return prefs.getString("virtual_number", "");
  }

  public void setVirtualNumber(String number) {
    prefs.edit().putString("virtual_number", number).commit();
  }

  public void setLastAccount(String account) {
    prefs.edit().putString("last_account", account).commit();
  }

  public boolean hasMandatoryUpdate() {
    return prefs.getBoolean("has_mandatory_update", false);
  }

  public void setHasMandatoryUpdate(boolean hasUpdate) {
    prefs.edit().putBoolean("has_mandatory_update", hasUpdate).commit();
  }

  public boolean isInOfflineMode() {
    return prefs.getBoolean("in_offline_mode", false);
  }

  public void setInOfflineMode(boolean offline) {
    prefs.edit().putBoolean("in_offline_mode", offline).commit();
  }

  public void setCallRestricted(boolean restricted) {
    // Uses the key will_show_no_voice_credits_dialog, so this setter and
    // setWillShowNoVoiceCreditsDialog overwrite each other.
    prefs.edit().putBoolean("will_show_no_voice_credits_dialog", restricted).commit();
  }

  public void setAppInForeground(boolean inForeground) {
    prefs.edit().putBoolean("app_is_in_foreground", inForeground).commit();
  }

  public void setAppInBackground(boolean inBackground) {
    // Stored as the inverse: setAppInBackground(true) writes app_is_in_foreground = false.
    setAppInForeground(!inBackground);
  }

  /** The XMPP session timeout in milliseconds, -1 when the server gave none. */
  public int getSessionTimeout() {
    return prefs.getInt("xmpp_tts", -1);
  }

  /** A copy, so callers may change it and store it again. */
  public Set<String> getBuddyMatchedNumbers() {
    // The set that getStringSet returns must not be changed in place, which is why it is wrapped
    // in a new HashSet.
    return new HashSet<>(prefs.getStringSet("buddy_matched_numbers", new HashSet<String>()));
  }

  public Set<String> getFavoritedContactIds() {
    // Copied for the same reason as the buddy numbers, and an empty set comes back when the key is
    // absent.
    return new HashSet<>(prefs.getStringSet("favorited_contact_ids", new HashSet<String>()));
  }

  /** Null when no credit details were stored yet. */
  public List<CreditDetailAvailment> getCreditDetailsList() {
    String json = prefs.getString("credit_details_list_json", null);
    if (json == null) {
      return null;
    }
    // Gson needs the TypeToken to keep the element type CreditDetailAvailment; stored text that is
    // not valid JSON makes fromJson throw.
    return new Gson().fromJson(json, new TypeToken<List<CreditDetailAvailment>>() {}.getType());
  }

  public void setWillShowNoVoiceCreditsDialog(boolean willShow) {
    prefs.edit().putBoolean("will_show_no_voice_credits_dialog", willShow).commit();
  }

  public String getXmppFirstRealMessage() {
    // The three XMPP message markers default to the string "0" rather than the empty string used
    // by the other string getters.
    return prefs.getString("xmpp_first_real_message", "0");
  }

  public void setXmppFirstRealMessage(String id) {
    prefs.edit().putString("xmpp_first_real_message", id).commit();
  }

  public String getXmppLastArchiveMessage() {
    return prefs.getString("xmpp_last_archive_message", "0");
  }

  public void setXmppLastArchiveMessage(String id) {
    prefs.edit().putString("xmpp_last_archive_message", id).commit();
  }

  public String getXmppLastRealMessage() {
    return prefs.getString("xmpp_last_real_message", "0");
  }
}
