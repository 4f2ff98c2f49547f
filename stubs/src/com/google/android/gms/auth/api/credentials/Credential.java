// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.Credential (a
// saved id and password; only the members the app uses).
package com.google.android.gms.auth.api.credentials;

public class Credential {

    private final String id;
    private final String password;

    public Credential(String id, String password) {
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
