/*
 * Lists request kinds as constants: wallet calls, two API posts, and VCM register and unregister.
 */
package com.selvarex.talk2.utility;

public enum VolleyRequestType {
    WALLET_PACKAGES,
    WALLET_VERIFY,
    WALLET_REGISTER,
    WALLET_LOGIN,
    WALLET_MGM_SHARE,
    WALLET_REFRESH,
    WALLET_CREDITS,
    WALLET_TOP_UP,
    WALLET_AVAIL,
    WALLET_IDENTITIES,
    POST_API_BUDDY_MATCH,
    POST_API_EPIN_AVAILMENT,
    VCM_REGISTER, VCM_UNREGISTER;
}
