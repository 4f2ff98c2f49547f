package com.selvarex.talk2.common.config;

import com.selvarex.talk2.common.strings.DecodedStrings;

/**
 * Account of the app's servers. The media upload authenticates as serverUsername:serverUsername.
 */
public final class BaseServerConfig {

    public static String serverUsername = DecodedStrings.firstString;

    private BaseServerConfig() {
    }
}
