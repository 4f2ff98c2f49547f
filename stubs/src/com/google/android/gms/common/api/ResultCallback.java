// Stand-in for Google Play services' com.google.android.gms.common.api.ResultCallback (only the
// members the app uses).
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
