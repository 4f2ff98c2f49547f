/*
 * Static helpers used across the app: phone numbers are stripped to digits and given a +63 prefix,
 * or parsed and formatted as E.164 with libphonenumber; epoch values become display dates and
 * times; bitmaps are loaded from URIs and cropped to a circle; and device id, network, foreground,
 * version, SIP user, error mapping, number-range and updater questions are answered. Shared state
 * is class-wide and static: the timer map used by markTimer, and a UTC offset read once at class
 * load that the seconds-based formatters apply through utcZoneId. Apart from pairing markTimer
 * calls per key, the methods need no call order.
 */
package com.selvarex.talk2.utility;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.NumberParseException.ErrorType;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.PhoneNumberUtil.ValidationResult;
import com.google.i18n.phonenumbers.Phonemetadata.NumberFormat;
import com.google.i18n.phonenumbers.Phonemetadata.PhoneMetadata;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.selvarex.talk2.R;
import com.selvarex.talk2.database.PreferencesHelper;
import com.selvarex.talk2.database.dao.CustomContactDao;
import com.selvarex.talk2.database.model.CustomContactModel;
import com.selvarex.talk2.volley.response.TalkError;
import com.selvarex.talk2.volley.response.VcmErrorResponse;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import ph.com.calmebex.updater.UpdaterActivity;
import ph.com.calmebex.updater.UpdaterService;

public class Utility {

    /**
     * Log tag for the TalkLog calls here; launchUpdaterIfNeeded logs under its own tag instead.
     */
    private static final String tag = Utility.class.getSimpleName();

    /**
     * Start times keyed by the markTimer message; created on first use, and a key has an entry
     * only between the first and second call with it.
     */
    private static HashMap<String, Long> timers;
    /**
     * The calendar, zone and raw offset are read once when the class loads, so a later change of
     * the device time zone is not seen by the formatters that use utcZoneId.
     */
    private static Calendar calendar = new GregorianCalendar();
    private static TimeZone timeZone = calendar.getTimeZone();
    private static int rawOffset = timeZone.getRawOffset();
    /**
     * Whole hours of the raw offset, which leaves out daylight saving; TimeUnit.convert truncates,
     * so an offset of 19800000 ms (5 h 30 min) becomes "5" and the half hour is lost.
     */
    private static String utcOffsetHours = String.valueOf(TimeUnit.HOURS.convert(rawOffset, TimeUnit.MILLISECONDS));
    /** The zone of that offset: "GMT+8", or "GMT-5" west of UTC. */
    private static String utcZoneId = (utcOffsetHours.startsWith("-") ? "GMT" : "GMT+") + utcOffsetHours;
    /**
     * kk is the 1–24 hour of day; parseDateToMillis parses with this format in the device's
     * default zone.
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
    /**
     * formatTimestamp uses this one format for both the message date and today's date, so the two
     * strings compare in the same default zone.
     */
    public static final SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yy");

    // First call with a key starts a timer and returns the start time; the second call returns the elapsed time
    public static long markTimer(String msg)
    {
        // Read before the map lookup; on the second call for a key this is the end time.
        long timerValue = System.currentTimeMillis();

        if (timers == null)
            timers = new HashMap<>();

        if (timers.get(msg) == null)
        {
            timerValue = System.currentTimeMillis();
            timers.put(msg, timerValue);
            TalkLog.debugTagged(tag, ">>>[" + msg + "]Time started at: " + timerValue);
        }

        else
        {
            long elapsed = timerValue - timers.get(msg);
            // Removing the entry lets the next call with the same key start a fresh timer rather
            // than measure from the old start.
            timers.remove(msg);
            TalkLog.debugTagged(tag, ">>>[" + msg + "]Time end at: " + timerValue);
            TalkLog.debugTagged(tag, ">>>[" + msg + "]Time ELAPSED: " + elapsed);
            return elapsed;
        }
        return timerValue;
    }

    public static boolean isAppInForeground(Context context) {
        // getRunningTasks lists tasks most recent first, so entry 0 is the task in front; its top
        // activity's package is compared with this app's, ignoring case.
        List<ActivityManager.RunningTaskInfo> task = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE);
        // An empty task list counts as not in the foreground.
        if (task.size() == 0) {
            return false;
        }
        return task.get(0).topActivity.getPackageName().equalsIgnoreCase(
                context.getPackageName());
    }

    // Work only for Philippine Setup
    public static String normalizePhoneNumber(String mobile)
    {
        String normalized = "";

        if (TextUtils.isEmpty(mobile))
            return normalized;

        // Keeps digits and the + * # characters; "(0917) 123-4567" becomes "09171234567".
        normalized = mobile.replaceAll("[^\\d+*#]","");

        // Input with none of those characters, such as "abc", returns "".
        if (TextUtils.isEmpty(normalized))
            return normalized;

        // numbers without a leading '+' get the +63 prefix, short codes only a '+'
        if(normalized.charAt(0) != '+')
        {

            // Length is counted after stripping: "09171234567" (11 characters) drops its 0 and
            // becomes "+639171234567", "9171234567" gives the same result, while a five-character
            // code such as "12345" becomes "+12345".
            if(normalized.length() > 5)
            {
                if(normalized.charAt(0) == '0')
                {
                    normalized = "+63" + normalized.substring(1);
                } else
                {
                    normalized = "+63" + normalized;
                }
            } else
            {
                normalized = "+" + normalized;
            }
        }
        return normalized;
    }

    // return custom contact name if it is set, the number itself if the name is empty, or null if there is no custom contact
    public static String getCustomContactName(Context context, String number)
    {
        CustomContactModel contact = CustomContactDao.getByNumber(context, number);
        if (contact != null)
        {
            if (!TextUtils.isEmpty(contact.displayName))
                number = contact.displayName;
        }
        else
            number = null;

        return number;
    }

    /**
     * Passes all digits of mobile as one int to the library lookup and maps the results "ZZ" and
     * "001" to null. "+63" gives 63; empty or null input gives -1. More than ten digits, or a
     * ten-digit value above 2147483647, makes Integer.parseInt throw NumberFormatException, so
     * only a calling code, not a whole number, fits.
     */
    public static String getRegionCode(String mobile)
    {
        String dial;
        String region_id;
        if (TextUtils.isEmpty(mobile))
            dial = "";
        else
            dial = mobile.replaceAll("[^\\d]","");

        int temp = -1;

        if (!TextUtils.isEmpty(dial))
            temp = Integer.parseInt(dial);

        region_id = PhoneNumberUtil.a().a(temp);
        if (region_id.equalsIgnoreCase("ZZ") || region_id.equalsIgnoreCase("001"))
            region_id = null;

        return region_id;
    }

    public static String getCountryCallingCode(String countryCode)
    {
        int countryCallingCode = 0;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.a();
        // When phoneUtil.b returns false, a warning is logged and countryCallingCode stays 0, so
        // the method returns "+0" instead of throwing.
        if (!phoneUtil.b(countryCode)) {
            Logger logger = PhoneNumberUtil.b;
            Level level = Level.WARNING;
            String valueOf = String.valueOf(countryCode == null ? "null" : countryCode);
            // The capacity is the message's exact length: 32 characters before the code plus 11
            // after it.
            logger.log(level,
                    new StringBuilder(valueOf.length() + 43).append("Invalid or missing region code (")
                            .append(valueOf).append(") provided.").toString());
        } else {
            PhoneMetadata metadata = phoneUtil.c(countryCode);
            // A region code that passes b but gets no metadata from c throws
            // IllegalArgumentException instead of returning a value.
            if (metadata == null) {
                throw new IllegalArgumentException(String.valueOf(countryCode).length() != 0 ? "Invalid region code: "
                        + countryCode : new String("Invalid region code: "));
            }
            countryCallingCode = metadata.b;
        }
        return "+" + String.valueOf(countryCallingCode);
    }

    // Parses the number against the default region and formats it as E.164; returns an empty string if it cannot be parsed
    public static String formatToE164(String phoneNumber, String defaultRegion) {

        // Set on each path: the formatted text on success, or "" when a NumberParseException is
        // caught at the end. Other runtime exceptions are not caught and reach the caller.
        String formattedMobile;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.a();

        try {

            PhoneNumber number = new PhoneNumber();
            // Null input and input over 250 characters are rejected before any parsing; both end
            // up as an empty result through the catch below.
            if(phoneNumber == null) {
                throw new NumberParseException(ErrorType.NOT_A_NUMBER, "The phone number supplied was null.");
            }
            if(phoneNumber.length() > 250) {
                throw new NumberParseException(ErrorType.TOO_LONG, "The string supplied was too long to parse.");
            }
            StringBuilder normalizedNumber = new StringBuilder();
            int phoneContextIndex = phoneNumber.indexOf(";phone-context=");
            // Taken only when the marker follows at least one character; 15 is the length of
            // ";phone-context=". For "tel:863-1234;phone-context=+1-914-555" the result is
            // "+1-914-555863-1234". A context that does not start with '+' is dropped and only the
            // local part is kept.
            if(phoneContextIndex > 0) {
                // RFC 3966 form: a global phone context is put in front of the local part
                int phoneContextStart = phoneContextIndex + 15;
                if(phoneNumber.charAt(phoneContextStart) == '+') {
                    int phoneContextEnd = phoneNumber.indexOf(';', phoneContextStart);
                    if(phoneContextEnd > 0) {
                        normalizedNumber.append(phoneNumber.substring(phoneContextStart, phoneContextEnd));
                    }
                    else {
                        normalizedNumber.append(phoneNumber.substring(phoneContextStart));
                    }
                }
                // Without "tel:" the local part is taken from the start of the string up to the
                // marker.
                int telIndex = phoneNumber.indexOf("tel:");
                if(telIndex >= 0) {
                    telIndex += 4;
                }
                else {
                    telIndex = 0;
                }
                normalizedNumber.append(phoneNumber.substring(telIndex, phoneContextIndex));
            }
            else {
                // keep only the part that looks like a phone number
                Matcher startMatcher = PhoneNumberUtil.e.matcher(phoneNumber);
                // Text before the first match of pattern e is dropped, then everything from the
                // first match of g, and after that from the first match of f, is cut off; when e
                // never matches the candidate is empty.
                String candidate;
                if(startMatcher.find()) {
                    candidate = phoneNumber.substring(startMatcher.start());
                    Matcher secondNumberMatcher = PhoneNumberUtil.g.matcher(candidate);
                    if(secondNumberMatcher.find()) {
                        candidate = candidate.substring(0, secondNumberMatcher.start());
                        Logger logger = PhoneNumberUtil.b;
                        Level level = Level.FINER;
                        String stripped = String.valueOf(candidate);
                        logger.log(level, stripped.length() != 0 ? "Stripped trailing characters: ".concat(stripped)
                                : new String("Stripped trailing characters: "));
                    }
                    Matcher trailingMatcher = PhoneNumberUtil.f.matcher(candidate);
                    if(trailingMatcher.find()) {
                        candidate = candidate.substring(0, trailingMatcher.start());
                    }
                }
                else {
                    candidate = "";
                }
                normalizedNumber.append(candidate);
            }
            // A ";isub=" part and all text after it are removed, but only when it is not at index
            // 0.
            int isubIndex = normalizedNumber.indexOf(";isub=");
            if(isubIndex > 0) {
                normalizedNumber.delete(isubIndex, normalizedNumber.length());
            }
            // When PhoneNumberUtil.a returns false for the collected text, NOT_A_NUMBER is thrown.
            if(!PhoneNumberUtil.a(normalizedNumber.toString())) {
                throw new NumberParseException(ErrorType.NOT_A_NUMBER, "The string supplied did not seem to be a phone number.");
            }
            String numberToCheck = normalizedNumber.toString();
            // A default region that phoneUtil.b returns false for is allowed only when the text is
            // non-empty and begins with a match of pattern c; otherwise INVALID_COUNTRY_CODE is
            // thrown.
            if(!phoneUtil.b(defaultRegion) && (numberToCheck == null || numberToCheck.length() == 0
                    || !PhoneNumberUtil.c.matcher(numberToCheck).lookingAt())) {
                throw new NumberParseException(ErrorType.INVALID_COUNTRY_CODE, "Missing or invalid default region.");
            }
            // A non-empty result from PhoneNumberUtil.b is stored in number.e with number.d set.
            String extension = PhoneNumberUtil.b(normalizedNumber);
            if(extension.length() > 0) {
                if(extension == null) {
                    throw new NullPointerException();
                }
                number.d = true;
                number.e = extension;
            }
            PhoneMetadata regionMetadata = phoneUtil.c(defaultRegion);
            StringBuilder nationalNumber = new StringBuilder();
            int matchedCountryCallingCode;
            // If the first attempt fails with INVALID_COUNTRY_CODE and the text begins with a
            // match of c, it is retried on the text after that match, and a retry returning 0
            // throws INVALID_COUNTRY_CODE. Any other failure is rethrown with the same error type
            // and message.
            try {
                matchedCountryCallingCode = phoneUtil.a(normalizedNumber.toString(), regionMetadata, nationalNumber, number);
            }
            catch(NumberParseException e) {
                Matcher plusMatcher = PhoneNumberUtil.c.matcher(normalizedNumber.toString());
                if(e.a != ErrorType.INVALID_COUNTRY_CODE || !plusMatcher.lookingAt()) {
                    throw new NumberParseException(e.a, e.getMessage());
                }
                matchedCountryCallingCode = phoneUtil.a(normalizedNumber.substring(plusMatcher.end()), regionMetadata, nationalNumber, number);
                if(matchedCountryCallingCode == 0) {
                    throw new NumberParseException(ErrorType.INVALID_COUNTRY_CODE, "Could not interpret numbers after plus-sign.");
                }
            }
            // A non-zero code whose region differs from defaultRegion switches regionMetadata to
            // that code's region. With zero, the whole normalized text, after PhoneNumberUtil.a,
            // becomes the national number, and number.a gets regionMetadata.b when a default
            // region was given.
            if(matchedCountryCallingCode != 0) {
                String numberRegion = phoneUtil.a(matchedCountryCallingCode);
                if(!numberRegion.equals(defaultRegion)) {
                    regionMetadata = phoneUtil.a(matchedCountryCallingCode, numberRegion);
                }
            }
            else {
                PhoneNumberUtil.a(normalizedNumber);
                nationalNumber.append(normalizedNumber);
                if(defaultRegion != null) {
                    number.a(regionMetadata.b);
                }
            }
            // Fewer than two national digits throws TOO_SHORT_NSN before any prefix handling.
            if(nationalNumber.length() < 2) {
                throw new NumberParseException(ErrorType.TOO_SHORT_NSN, "The string supplied is too short to be a phone number.");
            }
            StringBuilder potentialNationalNumber;
            if(regionMetadata != null) {
                // Stripping works on a copy, so the unstripped nationalNumber is still at hand for
                // the fallback below; carrierCode is filled by the same call.
                StringBuilder carrierCode = new StringBuilder();
                potentialNationalNumber = new StringBuilder(nationalNumber);
                phoneUtil.a(potentialNationalNumber, regionMetadata, carrierCode);
                // keep the national prefix if stripping it leaves a number that is too short
                if(PhoneNumberUtil.a(phoneUtil.m.a(regionMetadata.a.b), potentialNationalNumber.toString()) == ValidationResult.TOO_SHORT) {
                    potentialNationalNumber = nationalNumber;
                }
            }
            else {
                potentialNationalNumber = nationalNumber;
            }
            // Accepted lengths are 2 to 17 digits: one digit throws TOO_SHORT_NSN and 18 throw
            // TOO_LONG. Seventeen digits stay within long's range, so Long.parseLong below cannot
            // overflow.
            int length = potentialNationalNumber.length();
            if(length < 2) {
                throw new NumberParseException(ErrorType.TOO_SHORT_NSN, "The string supplied is too short to be a phone number.");
            }
            if(length > 17) {
                throw new NumberParseException(ErrorType.TOO_LONG, "The string supplied is too long to be a phone number.");
            }
            PhoneNumberUtil.a(potentialNationalNumber.toString(), number);
            long nationalNumberValue = Long.parseLong(potentialNationalNumber.toString());
            number.b = true;
            number.c = nationalNumberValue;
            PhoneNumberFormat numberFormat = PhoneNumberFormat.E164;
            // number.c was just set from the parsed digits, so this fires only when they are all
            // zeros; then, if number.j is set and number.k is non-empty, k is returned as it is.
            if(number.c == 0L && number.j) {
                String rawInput = number.k;
                if(rawInput.length() > 0) {
                    return rawInput;
                }
            }
            StringBuilder formatted = new StringBuilder(20);
            formatted.setLength(0);
            int countryCallingCode = number.a;
            StringBuilder nationalSignificantNumber = new StringBuilder();
            // A long cannot keep leading zeros ("0123" parses to 123), so when number.g is set,
            // number.i zeros are written before the digits.
            if(number.g) {
                char[] leadingZeros = new char[number.i];
                Arrays.fill(leadingZeros, '0');
                nationalSignificantNumber.append(new String(leadingZeros));
            }
            String nationalDigits = nationalSignificantNumber.append(number.c).toString();
            if(numberFormat == PhoneNumberFormat.E164) {
                // formatted holds only the national digits when PhoneNumberUtil.a is called with
                // the calling code and E164 to complete it.
                formatted.append(nationalDigits);
                PhoneNumberUtil.a(countryCallingCode, PhoneNumberFormat.E164, formatted);
            }
            else if(!phoneUtil.l.containsKey(countryCallingCode)) {
                formatted.append(nationalDigits);
            }
            else {
                PhoneMetadata callingCodeMetadata = phoneUtil.a(countryCallingCode,
                        phoneUtil.a(countryCallingCode));
                NumberFormat formattingPattern = phoneUtil.a(callingCodeMetadata.i.size() != 0
                        && numberFormat != PhoneNumberFormat.NATIONAL ? callingCodeMetadata.i : callingCodeMetadata.h, nationalDigits);
                if(formattingPattern != null) {
                    String formatRule = formattingPattern.b;
                    Matcher patternMatcher = phoneUtil.m.a(formattingPattern.a).matcher(nationalDigits);
                    String nationalPrefixRule = formattingPattern.d;
                    if(numberFormat == PhoneNumberFormat.NATIONAL && nationalPrefixRule != null && nationalPrefixRule.length() > 0) {
                        nationalDigits = patternMatcher.replaceAll(PhoneNumberUtil.j.matcher(formatRule).replaceFirst(nationalPrefixRule));
                    }
                    else {
                        nationalDigits = patternMatcher.replaceAll(formatRule);
                    }
                    if(numberFormat == PhoneNumberFormat.RFC3966) {
                        Matcher separatorMatcher = PhoneNumberUtil.d.matcher(nationalDigits);
                        if(separatorMatcher.lookingAt()) {
                            nationalDigits = separatorMatcher.replaceFirst("");
                        }
                        nationalDigits = separatorMatcher.reset(nationalDigits).replaceAll("-");
                    }
                }
                formatted.append(nationalDigits);
                if(number.d && number.e.length() > 0) {
                    if(numberFormat == PhoneNumberFormat.RFC3966) {
                        formatted.append(";ext=").append(number.e);
                    }
                    else if(callingCodeMetadata.d) {
                        formatted.append(callingCodeMetadata.e).append(number.e);
                    }
                    else {
                        formatted.append(" ext. ").append(number.e);
                    }
                }
                PhoneNumberUtil.a(countryCallingCode, numberFormat, formatted);
            }
            formattedMobile = formatted.toString();
        } catch (NumberParseException e) {
            e.printStackTrace();
            TalkLog.debugTagged(tag, e.getMessage());
            formattedMobile = "";
        }

        return formattedMobile;
    }

    /**
     * lastMessageDate must be epoch milliseconds as decimal text, or Long.parseLong throws
     * NumberFormatException. The output uses the device's default zone: abbreviated month,
     * unpadded day and four-digit year.
     */
    public static String formatMediumDate(String lastMessageDate) {
        long stringMillis = Long.parseLong(lastMessageDate);
        Date d = new Date(stringMillis);

        SimpleDateFormat fR = new SimpleDateFormat("MMM d, yyyy");
        String formattedDate = fR.format(d);

        return formattedDate;
    }

    // Get and return device id
    public static String getDeviceId(Context context){
        String deviceId = null;

        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The telephony id is tried first; when the service is missing or gives null or an empty
        // id, Settings.Secure.ANDROID_ID is used instead.
        if (telephonyManager != null) {
            deviceId = telephonyManager.getDeviceId();
        }

        if (deviceId == null || deviceId.isEmpty()){
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        TalkLog.debugTagged(tag, "DEVICE_ID: " + deviceId);

        return deviceId;
    }

    // Return version code of the application
    public static int getVersionCode(Context context)
    {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is rethrown unchecked, so callers need no try block and a
            // failure ends the call with a RuntimeException.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /** Format timestamp and append date when message is not received TODAY
     * @param timestamp time in milliseconds
     */
    public static String formatTimestamp(double timestamp)
    {
        // Unlike the formatters below, timestamp here is milliseconds and the device's default
        // zone is used, not utcZoneId.
        TalkLog.debugTagged(tag, "timestamp -- " + timestamp);
        java.text.DateFormat timeFormat = java.text.DateFormat.getTimeInstance(SimpleDateFormat.SHORT);
        String strTime = timeFormat.format(new Date( (long)timestamp));
        String strDate = shortDateFormat.format(new Date( (long)timestamp));

        // check if message is received in previous days
        if (!shortDateFormat.format(new Date()).equals(strDate))
            strTime = strTime + " "+strDate;

        return strTime;
    }

    public static String formatTime(double timestamp)
    {
        // timestamp is seconds; multiplying by 1000 and casting drops anything under a
        // millisecond, so 1.5 becomes 1500 ms.
        Date dateTime = new Date( (long)(timestamp * 1000) );
        DateFormat dateFormat = new SimpleDateFormat("hh:mm a");
        // The fixed whole-hour zone from utcZoneId is used, not the device zone, so daylight
        // saving is not applied.
        dateFormat.setTimeZone(TimeZone.getTimeZone(utcZoneId));
        return dateFormat.format(dateTime);
    }

    public static String formatDateOrTime(double timestamp)
    {
        TalkLog.debugTagged(tag, "timestamp -- " + timestamp);

        Date dateTime = new Date( (long)(timestamp * 1000) );

        // Today's date and the timestamp's date are both formatted in the utcZoneId zone, so a
        // timestamp counts as today exactly when both give the same MM/dd/yy text; otherwise that
        // date text is returned.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd/yy");
        dateFormat.setTimeZone(TimeZone.getTimeZone(utcZoneId));
        String incomingDate = dateFormat.format(dateTime);

        String currentDate = "";

        Date currentDateTime = new Date(System.currentTimeMillis());

        DateFormat dFormat = new SimpleDateFormat("MM/dd/yy");
        dFormat.setTimeZone(TimeZone.getTimeZone(utcZoneId));
        currentDate = dFormat.format(currentDateTime);

        // show only the time for timestamps of today
        if (currentDate.equals(incomingDate))
        {
            // The same instant is formatted again as 12-hour time with AM or PM.
            Date date = new Date( (long)(timestamp * 1000) );
            DateFormat df = new SimpleDateFormat("hh:mm a");
            df.setTimeZone(TimeZone.getTimeZone(utcZoneId));
            return df.format(date);
        }

        return incomingDate;
    }

    public static String formatLongDate(long epoch)
    {
        // epoch is whole seconds; the long multiplication turns it into milliseconds.
        Date dateTime = new Date(epoch * 1000);

        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone(utcZoneId));
        // The month is spelled out and upper-cased in the default locale, and the day is padded to
        // two digits.
        return dateFormat.format(dateTime).toUpperCase();
    }

    /**
     * Gives the same output as formatLongDate, but takes seconds as a double and truncates below a
     * millisecond.
     */
    public static String formatUpperDate(double timestamp)
    {
        Date dateTime = new Date( (long)(timestamp * 1000) );

        DateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy");
        dateFormat.setTimeZone(TimeZone.getTimeZone(utcZoneId));
        return dateFormat.format(dateTime).toUpperCase();
    }

    // Return in milliseconds; the input is returned unchanged if it cannot be parsed
    public static String parseDateToMillis(String time){
        try {
            // Parsed as yyyy-MM-dd kk:mm:ss in the default zone; on success time becomes epoch
            // milliseconds as decimal text.
            time = "" + dateTimeFormat.parse(time).getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    /** Generate Circle Bitmap.
     * @param bmp source bitmap
     */
    public static Bitmap toCircleBitmap(Bitmap bmp)
    {
        Bitmap copiedBitmap = null;

        if (bmp == null)
            return null;

        // The result is a new bitmap of the same size; bmp itself is only read.
        copiedBitmap = Bitmap
                .createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(copiedBitmap);
        final int color = 0xFF424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());

        paint.setAntiAlias(true);
        // Starts fully transparent, so pixels outside the circle stay transparent.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Centre and radius come from integer division and the radius uses the width only: a
        // 100×60 source gets centre (50, 30) and radius 50, so the circle runs past the top and
        // bottom edges, while a taller source keeps transparent bands above and below.
        canvas.drawCircle(bmp.getWidth() / 2, bmp.getHeight() / 2,
                bmp.getWidth() / 2, paint);
        // SRC_IN keeps source pixels only where the circle was drawn, scaled by its alpha; the
        // circle's colour does not show, only its full alpha matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bmp, rect, rect, paint);

        return copiedBitmap;
    }

    /**
     * Returns null when the content resolver cannot open the uri; otherwise decodes the stream and
     * closes it in finally whether or not decoding succeeds. BitmapFactory.decodeStream itself
     * returns null for data it cannot decode.
     */
    private static Bitmap loadBitmapFromUri(Context context, Uri uri)
    {
        InputStream inStream = null;
        try {
            inStream = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (inStream != null)
        {
            try {
                final Bitmap bitmap = BitmapFactory.decodeStream(inStream);
                return bitmap;
            } finally {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static Bitmap loadBitmapFromUriString(Context context, String dir)
    {
        return loadBitmapFromUri(context, Uri.parse(dir));
    }

    /**
     * @return
     * sip user only without sip url
     */
    public static String extractSipUser(String url)
    {
        // Everything from the first '@' is cut, then every "sip:" is removed, so "sip:1001@domain"
        // gives "1001". A url without '@' only loses "sip:"; a null url throws
        // NullPointerException.
        int pos = url.indexOf("@");
        if (pos >= 0)
            url = url.substring(0, pos);

        String parsedString = url.replace("sip:", "");

        TalkLog.debugTagged(tag, ">>>>PARSEDSTRING " + parsedString);
        return parsedString;
    }

    /**
     * Check if device is connected to internet
     *
     * @param context
     * @return True if device is connected to internet; false if vice versa
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connectionManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null and counts as disconnected, as does a network that is
        // present but not connected.
        NetworkInfo info = connectionManager.getActiveNetworkInfo();

        if (info != null && info.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * Loops thru an array and search for string (case ignored)
     *
     * @param content searched string
     * @param args    array of accepted string
     * @return True if content is found; false if not
     */
    public static boolean containsIgnoreCase(String content, String[] args) {
        boolean isFound = false;

        // Stops at the first case-insensitive match; an empty array returns false. content is the
        // receiver, so a null content throws once the array has an element, while null entries in
        // args just don't match.
        for (String str : args) {
            if (content.equalsIgnoreCase(str)) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    // HTTP 401 is mapped to the app's expired token error code
    public static TalkError toTalkError(VcmErrorResponse vce) {
        TalkError te = new TalkError();

        // Any other status passes through unchanged, so 500 stays 500.
        te.code = vce.status == 401 ? -302 : vce.status;
        te.message = vce.message;

        return te;
    }

    public static boolean matchesNumberRange(Context context, String number) {
        // An empty or null number never reaches the stored ranges and returns false.
        if (!TextUtils.isEmpty(number)) {
            // Only digits are matched, so "+63 917 123 4567" is tested as "639171234567";
            // String.matches needs the whole string to match, which a stored regex such as
            // "639\d{9}" does.
            String dial = number.replaceAll("[^\\d]", "");

            PreferencesHelper.getInstance(context);
            // Each stored string is used as a regex, and a malformed one makes matches throw
            // PatternSyntaxException.
            Set<String> numberFilter = PreferencesHelper.getStringSet("number_ranges", new HashSet<String>());

            for (String regex : numberFilter) {
                if (dial.matches(regex)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean launchUpdaterIfNeeded(Context context) {
        // The service is started before its status is read; a status of -1 or 2 opens
        // UpdaterActivity and returns true, and any other value returns false without opening
        // anything.
        UpdaterService.start(context);

        int updateStatus = UpdaterService.getMainUpdateStatus(context);
        TalkLog.debugTagged("Updater", "updateStatus is " + updateStatus);

        if (updateStatus == -1 || updateStatus == 2) {
            Intent intent = new Intent(context, UpdaterActivity.class);
            context.startActivity(intent);

            return true;
        }
        return false;
    }

}
