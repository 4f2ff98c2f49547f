package com.selvarex.talk2.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarex.talk2.R;

import java.util.List;

public class SharingAppsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private PackageManager packageManager;

    private List<ResolveInfo> apps;

    public SharingAppsAdapter(Context context, List<ResolveInfo> apps) {
        super();
        this.context = context;
        this.apps = apps;

        this.inflater = LayoutInflater.from(this.context);
        this.packageManager = this.context.getPackageManager();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    public final ResolveInfo getApp(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getApp(position);
    }

    /**
     * Get a View that displays the data at the specified position in the data
     * set. You can either create a View manually or inflate it from an XML
     * layout file.
     *
     * @param position The position of the item within the adapter's data set of
     *                 the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should
     *                    check that this view is non-null and of an appropriate
     *                    type before using. If it is not possible to convert this
     *                    view to display the correct data, this method can create
     *                    a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SharingAppsAdapter$ViewHolder viewHolder;
        ResolveInfo resolveInfo = apps.get(position);

        // Take note that we do have an optimization here for caching and recycling
        // views. Here you will find us initializing new views and view holders
        // for the first run, and after that, reusing the views that we've
        // cached before.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_share_app, null);
            viewHolder = new SharingAppsAdapter$ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SharingAppsAdapter$ViewHolder) convertView.getTag();
        }

        String label = resolveInfo.loadLabel(packageManager).toString();
        Drawable icon = resolveInfo.loadIcon(packageManager);

        if (label != null) {
            viewHolder.appName.setText(label);
        }
        if (icon != null) {
            viewHolder.appIcon.setImageDrawable(icon);
        }

        return convertView;
    }

}
