/*
 * Shows a list of sharing apps as grid cells, each with the app's label and icon, loaded from the
 * PackageManager on every bind. Positions index the list given at construction, so getApp, getItem
 * and getItemId all refer to the same entry. ShareActivity maps a clicked cell back to its app
 * through getApp.
 */
package com.selvarex.talk2.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

import java.util.List;

public class SharingAppsAdapter extends BaseAdapter {

	private Context context;
	private List<ResolveInfo> apps;
	private LayoutInflater inflater;
	private PackageManager packageManager;

	public SharingAppsAdapter(Context context, List<ResolveInfo> apps) {
		this.context = context;
		this.apps = apps;
		inflater = LayoutInflater.from(this.context);
		packageManager = this.context.getPackageManager();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	public final ResolveInfo getApp(int position) {
		return apps.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getApp(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ResolveInfo app = apps.get(position);
		ViewHolder viewHolder;

		// A cell is inflated only when none is recycled. Its ViewHolder rides in the view's tag,
		// so a reused cell skips the field lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.brandx_grid_item_sharing_app, null);

			viewHolder = new ViewHolder(convertView);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final String appName = app.loadLabel(packageManager).toString();
		final Drawable appIcon = app.loadIcon(packageManager);

		if (appName != null)
			viewHolder.appNameView.setText(appName);

		if (appIcon != null)
			viewHolder.appIconView.setImageDrawable(appIcon);

		return convertView;
	}

	static class ViewHolder {

		TextView appNameView;
		ImageView appIconView;

		/**
		 * ButterKnife.inject fills appNameView and appIconView from the cell view.
		 */
		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}
}
