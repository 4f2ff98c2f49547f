/*
 * Shows a message in a snackbar anchored to the activity's content view, with a chosen limit on
 * the number of text lines. Every three-argument overload ends in showSnackbarWithDefaultLines,
 * which passes a limit of two lines to the four-argument method. The resource-id overload first
 * resolves the string.
 */
package com.selvarex.talk2.common.util;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.widget.TextView;

/**
 * Shows a snackbar on an activity's content view.
 */
public final class SnackbarHelper {

    /**
     *
     * @param activity
     * @param message
     * @param duration Snackbar.LENGTH_SHORT, Snackbar.LENGTH_LONG or Snackbar.LENGTH_INDEFINITE
     * @param maxLines
     */
    public static void showSnackbar(Activity activity, String message, int duration, int maxLines) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, duration);

        // The message view is found by the design library's snackbar_text id so that setMaxLines
        // can override the snackbar's own line limit.
        TextView tv = (TextView)snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        tv.setMaxLines(maxLines);

        snackbar.show();
    }

    public static void showSnackbarWithDefaultLines(Activity activity, String message, int duration) {
        showSnackbar(activity, message, duration, 2);
    }

    public static void showSnackbar(Activity activity, String message, int duration) {
        showSnackbarWithDefaultLines(activity, message, duration);
    }

    public static void showSnackbar(Activity activity, int messageId, int duration) {
        showSnackbarWithDefaultLines(activity, activity.getString(messageId), duration);
    }
}
