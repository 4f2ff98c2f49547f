/*
 * Wraps one private SharedPreferences file behind static getters and putters that share a static
 * preferences object and editor. getInstance with a Context must run before any other method,
 * since those statics stay null until the constructor sets them. Each put commits synchronously
 * and returns the instance for chaining. The encrypted pair stores EncryptionHelper output under a
 * fixed key string and, on read, also decodes the Base64 layer that decrypt leaves in place.
 */
package com.selvarex.talk2.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class PreferencesHelper {

	private static PreferencesHelper instance;

	private static SharedPreferences preferences;
	/**
	 * One editor is reused for all writes, and each put commits straight away, so changes do not
	 * pile up between calls.
	 */
	private static SharedPreferences.Editor editor;

    private PreferencesHelper(Context context) {
		preferences = context.getSharedPreferences("talk2.preferences", Context.MODE_PRIVATE);
		editor = preferences.edit();
		editor.apply();
	}

    public static PreferencesHelper getInstance(Context context) {
        if (instance == null)
            instance = new PreferencesHelper(context);
        return instance;
    }

	// String
	public static String getString(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public static PreferencesHelper putString(String key, String value) {
		editor.putString(key, value);
		editor.commit();
		return instance;
	}

	public static String getEncryptedString(String key, String defaultValue) {
		try {
			String encryptedString = preferences.getString(key, defaultValue);

			// If the key is absent, decryption of a plain-text default fails and the catch returns
			// defaultValue unchanged. A null default throws NullPointerException, which is caught
			// the same way.
			String decrypted = EncryptionHelper.decrypt(encryptedString.getBytes("UTF-8"),
					"REPLACE_WITH_KEY");
			// decrypt yields the Base64 text that encrypt made from the plaintext, so one more
			// decode restores the original. defaultValue is replaced only when every step
			// succeeds.
			defaultValue = new String(Base64.decode(decrypted, Base64.NO_WRAP), "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultValue;
	}

	public static PreferencesHelper putEncryptedString(String key, String value) {

		try {

			byte[] encrypted = EncryptionHelper.encrypt(value, "REPLACE_WITH_KEY");
			// The encrypted output is Base64 ASCII, so turning it into a String keeps every byte.
			value = new String(encrypted, "UTF-8");

		} catch (Exception e) {
			e.printStackTrace();
			// On failure nothing is written, so any previous value stored under key stays.
			return instance;
		}

		editor.putString(key, value);
		editor.commit();
		return instance;
	}

	// Int
	public static int getInt(String key, int defaultValue) {
		return preferences.getInt(key, defaultValue);
	}

	public static PreferencesHelper putInt(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
		return instance;
	}

	// Long
	public static Long getLong(String key, Long defaultValue) {
		// The Long default is unboxed, so a null default throws NullPointerException.
		return preferences.getLong(key, defaultValue);
	}

	public static PreferencesHelper putLong(String key, Long value) {
		editor.putLong(key, value);
		editor.commit();
		return instance;
	}

	// Boolean
	public static boolean getBoolean(String key) {
		return preferences.getBoolean(key, false);
	}

	public static PreferencesHelper putBoolean(String key, Boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
		return instance;
	}

	public static void remove(String key) {

		editor.remove(key).commit();
	}

	public static void clear() {
		// This removes every key in the file, including the GCM registration values.
		editor.clear().commit();
	}

}
