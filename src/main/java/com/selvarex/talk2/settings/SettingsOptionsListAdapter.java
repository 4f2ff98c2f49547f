/*
 * Feeds a String array to a list, one row per option, and reuses each row's inflated layout
 * through a view holder stored in the row's tag. The first row carries a delete icon.
 */
package com.selvarex.talk2.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selvarex.talk2.R;

/**
 * The Adapter which presents the options within the settings activity.
 */
public class SettingsOptionsListAdapter extends BaseAdapter {

    private Context context;

    private String[] options;

    public SettingsOptionsListAdapter(final Context context, final String[] options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(final int position) {
        return options[position];
    }

    @Override
    public long getItemId(final int position) {
        // IDs come from the option text's hashCode, so equal option strings get equal IDs and a
        // null entry throws.
        return options[position].hashCode();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        final SettingsOptionsListAdapter$ViewHolder viewHolder;

        if (convertView == null) {
            // Because the parent passed here is null, the layout params on the row layout's root
            // are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_settings, null);
            viewHolder = new SettingsOptionsListAdapter$ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SettingsOptionsListAdapter$ViewHolder) convertView.getTag();
        }

        viewHolder.optionTextView.setText(options[position]);

        switch (position) {

            case 0:
                viewHolder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.talk_icon_delete, 0, 0, 0);
                break;
            default:
                // Clearing is needed because a recycled row may still carry the delete icon that
                // was set for position 0.
                viewHolder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }
        return convertView;
    }
}
