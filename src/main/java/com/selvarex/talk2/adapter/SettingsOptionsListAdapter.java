/*
 * Shows the settings options from a string-array resource as rows of text. getView reuses a
 * recycled row and its tagged holder, or inflates a new one. It then sets the option text and
 * gives an icon only to the first position.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SettingsOptionsListAdapter extends BaseAdapter {
    private Context context;

    private String[] options;

    public SettingsOptionsListAdapter(Context context) {
        this.context = context;
        this.options = context.getResources().getStringArray(2131099655);
    }

    @Override
    public int getCount() {
        return options.length;
    }

    @Override
    public Object getItem(int position) {
        return options[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids are the hash of the option text, so identical options share an id.
        return options[position].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        SettingsOptionsListAdapter$ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(2130903126, null);
            holder = new SettingsOptionsListAdapter$ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (SettingsOptionsListAdapter$ViewHolder) view.getTag();
        }

        holder.optionTextView.setText(options[position]);

        switch (position) {
            case 0:
                holder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(2130837788, 0, 0, 0);
                break;
            // Clearing the drawables matters because rows are recycled: a view that last showed
            // position 0 would otherwise keep its icon.
            default:
                holder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;
        }

        return view;
    }
}
