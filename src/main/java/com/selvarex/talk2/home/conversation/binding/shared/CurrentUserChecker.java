/*
 * Reports whether the sender string exactly equals the input number stored in AppPreferences, case
 * and format included.
 */
package com.selvarex.talk2.home.conversation.binding.shared;

import android.content.Context;

import com.selvarex.talk2.common.util.AppPreferences;

public final class CurrentUserChecker
{
    public static boolean isSentByCurrentUser(Context context, String from)
    {
        return AppPreferences.getInstance(context).getInputNumber().equals(from);
    }
}
