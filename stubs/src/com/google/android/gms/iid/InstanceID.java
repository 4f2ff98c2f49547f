// Stand-in for Google Play services' com.google.android.gms.iid.InstanceID (play-services-iid is not
// served by a registry). It issues a local instance id and token instead of asking Google's servers.
// Like the real class, getToken blocks and must not run on the main thread; the app calls it from
// an AsyncTask (common/util/GcmRegistration), which hands the token to the caller asynchronously.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "com.google.android.gms.iid.stand_in";
    private static final String KEY_ID = "instance_id";

    private static InstanceID instance;

    private final SharedPreferences prefs;

    private InstanceID(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID(context);
        }
        return instance;
    }

    /** The id of this app instance; a new one is made after deleteInstanceID. */
    public synchronized String getId() {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    /** Drops the id and every token issued for it. */
    public synchronized void deleteInstanceID() throws IOException {
        prefs.edit().clear().commit();
    }

    /** A token for the given sender (authorizedEntity) and scope, kept until the id is deleted. */
    public synchronized String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IOException("INVALID_PARAMETERS");
        }
        String key = "token|" + authorizedEntity + "|" + scope;
        String token = prefs.getString(key, null);
        if (token == null) {
            token = getId() + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(key, token).commit();
        }
        return token;
    }
}
