// Stand-in for Google Cloud Messaging (Play services gcm, not served by a registry): registration
// answers a locally made registration id; a push message is the broadcast that the host delivers
// (host/Host.push), whose type getMessageType reads. Only the members the app calls.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    private static GoogleCloudMessaging instance;
    private String registrationId;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging();
        }
        return instance;
    }

    /** Returns the same id for every call in this process. */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        if (registrationId == null) {
            registrationId = "gcm-" + UUID.randomUUID().toString();
        }
        return registrationId;
    }

    /** The type a received push intent carries; a plain message when it names none. */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType == null ? MESSAGE_TYPE_MESSAGE : messageType;
    }
}
