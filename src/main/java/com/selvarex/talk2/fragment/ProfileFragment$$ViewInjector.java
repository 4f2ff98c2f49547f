/*
 * Binds ProfileFragment's seven view fields, five TextViews and two Buttons, to the inflated
 * layout, and reset sets the same seven back to null.
 */
package com.selvarex.talk2.fragment;

import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ProfileFragment$$ViewInjector {
    /**
     * Every field that ProfileFragment's onViewCreated uses right after ButterKnife.inject is
     * assigned here; an object of the wrong type makes its cast throw.
     */
    public static void inject(final ButterKnife.Finder finder, final ProfileFragment target, Object source) {
        target.callBalanceTextView = (TextView) finder.a(source, 2131362114, "field 'mCallBalanceTextView'");
        target.smsBalanceTextView = (TextView) finder.a(source, 2131362116, "field 'mSmsBalanceTextView'");
        target.virtualNumberTextView = (TextView) finder.a(source, 2131362109, "field 'mVirtualNumberTextView'");
        target.expiryTextView = (TextView) finder.a(source, 2131362118, "field 'mExpiryTextView'");
        target.shareUpgradeTextView = (TextView) finder.a(source, 2131362110, "field 'mShareUpgradeTextView'");
        target.upgradeButton = (Button) finder.a(source, 2131362111, "field 'mUpgradeButton'");
        target.shareButton = (Button) finder.a(source, 2131362112, "field 'mShareButton'");
    }
    
    /**
     * Clears exactly the fields that inject assigned, so none of them still references a view
     * afterwards.
     */
    public static void reset(ProfileFragment target) {
        target.callBalanceTextView = null;
        target.smsBalanceTextView = null;
        target.virtualNumberTextView = null;
        target.expiryTextView = null;
        target.shareUpgradeTextView = null;
        target.upgradeButton = null;
        target.shareButton = null;
    }
}
