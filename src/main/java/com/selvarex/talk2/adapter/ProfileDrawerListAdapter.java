/*
 * Shows a fixed list of drawer options from a string-array resource, each with its own left icon.
 * getView reuses a recycled row and its tagged holder when it is given one, and inflates a new row
 * otherwise. It then sets the option text and picks the icon by position.
 */
package com.selvarex.talk2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class ProfileDrawerListAdapter extends BaseAdapter {

    private Context context;
    private String[] options;

    public ProfileDrawerListAdapter(Context context) {
        this.context = context;
        this.options = context.getResources().getStringArray(2131099653);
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
        // Ids come from the option string's hash, so two identical option strings would share an
        // id.
        return options[position].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ProfileDrawerListAdapter$ViewHolder holder;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(2130903124, null);
            holder = new ProfileDrawerListAdapter$ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ProfileDrawerListAdapter$ViewHolder) view.getTag();
        }

        holder.optionTextView.setText(options[position]);

        // Icon for each drawer option.
        switch (position) {
            // Icons are tied to positions, not to the option text, so reordering the string array
            // changes which option gets which icon.
            case 0:
                holder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(2130837787, 0, 0, 0);
                break;
            case 1:
                holder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(2130837793, 0, 0, 0);
                break;
            case 2:
                holder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(2130837791, 0, 0, 0);
                break;
            case 3:
                holder.optionTextView.setCompoundDrawablesWithIntrinsicBounds(2130837790, 0, 0, 0);
                break;
        }

        return view;
    }
}
