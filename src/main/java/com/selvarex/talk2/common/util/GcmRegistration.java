/*
 * Checks Google Play services and, when they are available, gets a fresh instance ID and token on
 * a background thread, reporting them through TokenCallback on the main thread. fetchToken calls
 * isPlayServicesAvailable first, which may show an error dialog. If services are missing, the task
 * never starts and the callback is never called. The token request uses an authorization identity
 * and a scope read from string resources.
 */
package com.selvarex.talk2.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.iid.InstanceID;
import com.selvarex.talk2.R;

public final class GcmRegistration {
    public static boolean isPlayServicesAvailable(Context context) {
        boolean isAvailable = false;

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // A recoverable error shows the Play services resolution dialog. This casts
                // context to Activity, so a non-Activity context throws ClassCastException here.
                // Non-recoverable errors just return false.
                Dialog dialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                        (Activity) context, 9000);

                dialog.show();
            }
        } else {
            isAvailable = true;
        }

        return isAvailable;
    }

    public static void fetchToken(Context context, TokenCallback callback) {
        if (isPlayServicesAvailable(context)) {
            TokenFetchTask fetchTask = new TokenFetchTask(context, callback);
            fetchTask.execute();
        }
    }


    private static final class TokenFetchTask extends AsyncTask {
        private Context context;
        private TokenCallback callback;
        /**
         * Written by requestToken on the worker thread and read in onPostExecute after it
         * completes.
         */
        private String instanceId;

        public TokenFetchTask(Context context, TokenCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.requestToken();
        }

        @Override
        protected final void onPostExecute(Object param) {
            String token = (String) param;

            // Either value missing counts as failure, including when requestToken threw and
            // returned null.
            if (TextUtils.isEmpty(this.instanceId) || TextUtils.isEmpty(token)) {
                this.callback.onFailure();
            } else {
                this.callback.onSuccess(this.instanceId, token);
            }
        }

        private String requestToken() {
            String token;

            try {
                // Delete the current InstanceID so that a new ID and token are issued.
                InstanceID.getInstance(context).deleteInstanceID();
                instanceId = InstanceID.getInstance(context).getId();
                final String authorizationIdentity = this.context.getString(
                        R.string.brandx_string_authorization_identity);

                final String scope = this.context.getString(R.string.brandx_string_scope);

                token = InstanceID.getInstance(this.context).getToken(
                        authorizationIdentity,
                        scope);
            } catch (Exception e) {
                // Any exception from deleting the ID, reading the ID or fetching the token is
                // printed and reported as a null token, which onPostExecute turns into onFailure.
                e.printStackTrace();

                token = null;
            }

            return token;
        }
    }

    public interface TokenCallback {
        void onSuccess(String instanceId, String token);

        void onFailure();
    }
}
