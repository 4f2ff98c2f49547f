/*
 * Backs a grid of apps that can receive a share, with one cell per ResolveInfo in the list given
 * at construction. getView inflates a cell or reuses one, then shows the app's label and icon
 * loaded through the package manager. It also wires the cell's container so a tap hands that
 * ResolveInfo to the listener. A ViewHolder stored as the cell's tag keeps the bound child views,
 * so a reused cell skips the lookups.
 */
package com.selvarex.talk2.share.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

import java.util.List;

public final class SharingAppsAdapter extends BaseAdapter {
    /**
     * The adapter reads this list directly rather than a copy, so changes to it show up in the
     * next getCount and getView calls.
     */
    public List<ResolveInfo> apps;
    private OnAppSelectedListener listener;
    private LayoutInflater inflater;
    private PackageManager packageManager;

    public SharingAppsAdapter(Context context, List<ResolveInfo> apps, OnAppSelectedListener listener) {
        this.apps = apps;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        packageManager = context.getPackageManager();
    }

    @Override public final int getCount() {
        return apps.size();
    }

    @Override public final Object getItem(int position) {
        return apps.get(position);
    }

    /**
     * The id is the list position, so ids shift when items are inserted or removed.
     */
    @Override public final long getItemId(int position) {
        return position;
    }

    @Override public final View getView(int position, View convertView, ViewGroup parent) {
        final ResolveInfo app = apps.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brandx_grid_item_sharing_app, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A reused cell always carries the holder set on it when it was inflated.
            holder = (ViewHolder) convertView.getTag();
        }
        final String appName = app.loadLabel(packageManager).toString();
        final Drawable icon = app.loadIcon(packageManager);
        // loadLabel returns a CharSequence, and an empty label is shown as an empty string.
        holder.mTextViewAppName.setText(TextUtils.isEmpty(appName) ? "" : appName);
        if (icon != null) holder.mImageViewIcon.setImageDrawable(icon);
        // A new click listener is set on every bind and replaces the one from the cell's previous
        // position, so a tap reports the app now shown; with a null listener taps do nothing.
        holder.mViewGroupContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (listener != null) {
                    listener.onAppSelected(app);
                }
            }
        });
        return convertView;
    }

    public interface OnAppSelectedListener {
        void onAppSelected(ResolveInfo app);
    }

    /**
     * ButterKnife.bind fills these fields through the generated binder, which assigns them
     * directly, so they must not be private.
     */
    static class ViewHolder {
        @Bind(R.id.brandx_grid_item_sharing_app_viewgroup_container) ViewGroup mViewGroupContainer;
        @Bind(R.id.brandx_grid_item_sharing_app_textview_name) TextView mTextViewAppName;
        @Bind(R.id.brandx_grid_item_sharing_app_imageview_icon) ImageView mImageViewIcon;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
