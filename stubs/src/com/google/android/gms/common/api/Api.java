// Stand-in for Google Play services' com.google.android.gms.common.api.Api: names one service a
// GoogleApiClient is built with (only the members the app uses).
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
