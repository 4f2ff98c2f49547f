/*
 * Binds the share screen's views to ShareActivity's package-private fields and attaches three
 * click handlers. One copies the shown code to the clipboard, one expands the app grid to every
 * sharing app, and one retries the identities request. Each handler reads and changes state held
 * on the activity: hasShareCode, shareType, volleyHelper and the bound views. reset nulls the same
 * eight view fields that inject assigns.
 */
package com.selvarex.talk2.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;
import com.selvarex.talk2.volley.request.GetIdentitiesRequest;

public class ShareActivity$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final ShareActivity target, Object source) {
		target.toolbar = (Toolbar) finder.a(source, R.id.brandx_toolbar, "field 'toolbar'");
		target.containerLayout = (LinearLayout) finder.a(source, R.id.brandx_activity_share_linear_layout_container, "field 'mContainerLinearLayout'");
		target.headerTextView = (TextView) finder.a(source, R.id.brandx_activity_share_text_view_header, "field 'mHeaderTextView'");
		// One lookup serves both the sharedContentTextView field and the copy-to-clipboard
		// listener below.
		View view = (View) finder.a(source, R.id.brandx_activity_share_text_view_shared_content, "field 'mSharedContentTextView' and method 'copySharedContentToClipboard'");
		target.sharedContentTextView = (TextView) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// copy the shared content to the clipboard
				if (target.hasShareCode) {
					// Copies whatever text is on screen, which loadShareContent filled from
					// preferences; the hasShareCode guard skips the copy while no code has been
					// shown.
					String sharedContent = target.sharedContentTextView.getText().toString();
					((ClipboardManager) target.getSystemService(Context.CLIPBOARD_SERVICE))
							.setPrimaryClip(ClipData.newPlainText("clipboard data", sharedContent));
					// Any shareType other than 0 gets the referral label, so shareType 1 with code
					// ABC shows "Referral Code: 'ABC' copied to clipboard!".
					String label = target.shareType == 0 ? "Talk2 number:" : "Referral Code:";
					Snackbar.make(target.findViewById(android.R.id.content), label + " '" + sharedContent + "' copied to clipboard!", Snackbar.LENGTH_SHORT).show();
				}
			}
		});
		target.appsGridView = (GridView) finder.a(source, R.id.brandx_activity_share_grid_view_apps, "field 'mAppsGridView'");
		view = (View) finder.a(source, R.id.brandx_activity_share_button_see_more, "field 'mSeeMoreButton' and method 'onShowMoreSharingApps'");
		target.seeMoreButton = (Button) view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// show all the sharing apps
				final SharingAppsAdapter adapter = new SharingAppsAdapter(target, target.closeSearch());
				target.appsGridView.setAdapter(adapter);
				target.seeMoreButton.setVisibility(View.GONE);
				// The item listener is replaced so that positions index the new adapter; the
				// listener set in onCreate reads the six-item adapter, where position 7 would be
				// out of range.
				target.appsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						target.shareUsingApp(adapter.getApp(position));
					}
				});
			}
		});
		target.failedIndicatorLayout = (LinearLayout) finder.a(source, R.id.brandx_activity_share_linear_layout_failed_indicator, "field 'mFailedIndicatorLayout'");
		target.loadingLayout = (LinearLayout) finder.a(source, R.id.brandx_activity_share_linear_layout_loading, "field 'mLinearLayoutLoading'");
		view = (View) finder.a(source, R.id.brandx_activity_share_button_retry, "method 'retryGetShareableContent'");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// retry retrieving the shared content
				target.showState(R.id.brandx_activity_share_linear_layout_loading);
				// The activity is both context and listener, so the answer arrives in its
				// onRequestSuccess or onError, which then show the code or the failed view.
				target.volleyHelper.addRequest(new GetIdentitiesRequest(target, target));
			}
		});
	}

	/**
	 * Clears only the view fields; the click listeners attached in inject stay on their views.
	 */
	public static void reset(ShareActivity target) {
		target.toolbar = null;
		target.containerLayout = null;
		target.headerTextView = null;
		target.sharedContentTextView = null;
		target.appsGridView = null;
		target.seeMoreButton = null;
		target.failedIndicatorLayout = null;
		target.loadingLayout = null;
	}
}
