package com.selvarex.talk2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.provider.Settings;

import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceDetectionApi;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * What the phone itself supplies under the host: a device id, the user's answer to the system's
 * permission dialog, and incoming SMS messages.
 */
public final class Phone {

    private static PermissionsRequest answered;

    private Phone() {}

    /** Gives the device its ANDROID_ID, as every Android device has one. */
    static void install(Application app) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        answered = null;
    }

    /**
     * Gives the phone its location, as its GPS finds it (which the share-location screen sends),
     * and the places that its map knows around it, the last farther than walking distance.
     */
    public static void locate() {
        Location here = new Location("fused");
        here.setLatitude(14.5547);
        here.setLongitude(121.0244);
        here.setAccuracy(12f);
        FusedLocationProviderApi.setLocation(here);
        PlaceDetectionApi.setPlacesAround(Arrays.asList(
                place("Ayala Museum", "Makati Avenue, Makati", 14.5537, 121.0237),
                place("Greenbelt Park", "Legazpi Street, Makati", 14.5526, 121.0218),
                place("Glorietta", "Ayala Center, Makati", 14.5509, 121.0253),
                place("Rockwell Center", "Estrella Street, Makati", 14.5649, 121.0368)));
    }

    /** Installs an app that takes a shared text (ACTION_SEND, text/plain), as the phone's app list holds it. */
    public static void addShareApp(String label, String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".ShareActivity";
        info.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
    }

    private static Place place(String name, String address, double latitude, double longitude) {
        return new Place() {
            @Override public CharSequence getName() { return name; }
            @Override public CharSequence getAddress() { return address; }
            @Override public LatLng getLatLng() { return new LatLng(latitude, longitude); }
            @Override public Place freeze() { return this; }
        };
    }

    /**
     * Answers the permission dialog that the activity opened last, as the user would tap Allow or
     * Deny; false when no dialog is open.
     */
    public static boolean answerPermissions(Activity activity, boolean allow) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answered) {
            return false;
        }
        answered = request;
        int[] results = new int[request.requestedPermissions.length];
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
        Host.idle();
        return true;
    }

    /** The permissions that the activity's open permission dialog asks for, or null. */
    public static String[] permissionsAsked(Activity activity) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        return request == null || request == answered ? null : request.requestedPermissions;
    }

    /** Delivers an SMS from the sender (digits, or a name such as "TALK2") as the radio would. */
    public static void receiveSms(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no service centre address
        pdu.write(0x04); // SMS-DELIVER
        if (from.matches("\\d+")) {
            pdu.write(from.length());
            pdu.write(0x81);
            String digits = from.length() % 2 == 1 ? from + "F" : from;
            for (int i = 0; i < digits.length(); i += 2) {
                pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
            }
        } else {
            byte[] name = new byte[(from.length() * 7 + 7) / 8];
            for (int i = 0, bit = 0; i < from.length(); i++, bit += 7) {
                int c = from.charAt(i) & 0x7f;
                name[bit / 8] |= (byte) (c << (bit % 8));
                if (bit % 8 > 1) {
                    name[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
                }
            }
            pdu.write((from.length() * 7 + 3) / 4);
            pdu.write(0xD0);
            pdu.write(name, 0, name.length);
        }
        pdu.write(0x00); // protocol id
        pdu.write(0x08); // UCS-2 text
        pdu.write(new byte[] {0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        Host.idle();
    }
}
