package com.selvarex.talk2.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Phone number helpers shared by the contacts, calls, groups and conversation screens.
 */
public final class PhoneNumbers {

    /** Numbers without a country code are read as Philippine numbers. */
    private static final String DEFAULT_REGION = "PH";

    private PhoneNumbers() {
    }

    /**
     * Returns the number in international form with a leading '+', e.g. "0917-123-4567" and
     * "9171234567" both become "+639171234567". Only digits, '+', '*' and '#' are kept; a number
     * that already starts with '+' is returned as stripped, and short codes of five characters or
     * fewer only get a '+' ("2600" becomes "+2600"). Null or empty input gives "".
     */
    public static String normalizePhoneNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        String normalized = number.replaceAll("[^\\d+*#]", "");
        if (TextUtils.isEmpty(normalized) || normalized.charAt(0) == '+') {
            return normalized;
        }
        if (normalized.length() <= 5 || !normalized.matches("\\d+")) {
            return "+" + normalized;
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.format(util.parse(normalized, DEFAULT_REGION), PhoneNumberUtil.PhoneNumberFormat.E164);
        } catch (NumberParseException e) {
            return "+" + normalized;
        }
    }

    /**
     * True when the number's digits fully match one of the patterns stored under "number_ranges"
     * (written from the user identities response). Only digits are matched, so "+63 917" is tested
     * as "63917".
     */
    public static boolean isInNumberRanges(Context context, String number) {
        if (!TextUtils.isEmpty(number)) {
            String dial = number.replaceAll("[^\\d]", "");
            Set<String> numberRanges = AppPreferences.getInstance(context).sharedPreferences
                    .getStringSet("number_ranges", new HashSet<String>());
            for (String regex : numberRanges) {
                if (dial.matches(regex)) {
                    return true;
                }
            }
        }
        return false;
    }
}
