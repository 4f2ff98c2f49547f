/*
 * Takes the view returned by finder.a for each numeric id and field label, casts it to the widget
 * type of the matching field, and stores it on the settings activity.
 */
package com.selvarex.talk2.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class SettingsActivity$$ViewInjector {
	public static void inject(Finder finder, final com.selvarex.talk2.activity.SettingsActivity target, Object source) {
		View view;
		view = finder.a(source, 2131361962, "field 'mVersionNameTextView'");
		target.versionNameTextView = (TextView) view;
		view = finder.a(source, 2131361961, "field 'mTitleTextView'");
		target.titleTextView = (TextView) view;
		view = finder.a(source, 2131361960, "field 'mConnectionTextView'");
		target.connectionTextView = (TextView) view;
		view = finder.a(source, 2131361964, "field 'mListView'");
		target.listView = (ListView) view;
	}

	/**
	 * Clears the same four fields that inject fills, so the activity no longer holds those views;
	 * any later use of them before another inject would hit null.
	 */
	public static void reset(com.selvarex.talk2.activity.SettingsActivity target) {
		target.versionNameTextView = null;
		target.titleTextView = null;
		target.connectionTextView = null;
		target.listView = null;
	}
}
