/*
 * Takes the view returned by finder.a for each numeric id and field label, casts it to the field's
 * widget type (grid, text view, buttons, or relative layouts), and assigns it to the share
 * activity. The click listeners and layout toggling in that activity depend on all six fields
 * being set before onCreate uses them.
 */
package com.selvarex.talk2.activity;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class ShareActivity$$ViewInjector {
	public static void inject(Finder finder, final com.selvarex.talk2.activity.ShareActivity target, Object source) {
		View view;
		view = finder.a(source, 2131361968, "field 'mAppsGridView'");
		target.appsGridView = (GridView) view;
		view = finder.a(source, 2131361966, "field 'mReferralCodeTextView'");
		target.referralCodeTextView = (TextView) view;
		view = finder.a(source, 2131361969, "field 'mSeeMoreButton'");
		target.seeMoreButton = (Button) view;
		view = finder.a(source, 2131361971, "field 'mRetryButton'");
		target.retryButton = (Button) view;
		view = finder.a(source, 2131361970, "field 'mFailedIndicatorLayout'");
		target.failedIndicatorLayout = (RelativeLayout) view;
		view = finder.a(source, 2131361972, "field 'mProgressLayout'");
		target.progressLayout = (RelativeLayout) view;
	}

	/**
	 * Sets all six view fields back to null, which undoes inject and drops the activity's
	 * references to those views.
	 */
	public static void reset(com.selvarex.talk2.activity.ShareActivity target) {
		target.appsGridView = null;
		target.referralCodeTextView = null;
		target.seeMoreButton = null;
		target.retryButton = null;
		target.failedIndicatorLayout = null;
		target.progressLayout = null;
	}
}
