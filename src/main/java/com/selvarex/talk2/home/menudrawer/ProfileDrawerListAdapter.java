/*
 * Lists the side-drawer menu options from a string array resource, one row per entry, each with
 * its label and a position-based icon. Rows are recycled: a new row gets a ViewHolder stored in
 * its tag, and later calls reuse that holder instead of looking the views up again.
 */
package com.selvarex.talk2.home.menudrawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public class ProfileDrawerListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mOptions;

    public ProfileDrawerListAdapter(Context context) {
        mContext = context;
        // The array is read once here, so getCount, getItem and getView all follow its order. That
        // order must match the icon switch below and the position switch in ProfileFragment's
        // click listener.
        mOptions = context.getResources().getStringArray(R.array.talk_string_array_drawer_options);
    }

    @Override
    public int getCount() {
        return mOptions.length;
    }

    @Override
    public Object getItem(int position) {
        return mOptions[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the label's hash, so two equal labels share one id.
        return mOptions[position].hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row lacks a tag; a recycled convertView already carries the
        // holder set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.brandx_list_item_profile, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.optionText.setText(mOptions[position]);
        // Icon order is packages, wallet, share, settings, logout for positions 0 to 4.
        switch (position) {
            case 0:
                holder.optionIcon.setImageResource(R.drawable.brandx_drawable_selector_leftdrawer_packages);
                break;
            case 1:
                holder.optionIcon.setImageResource(R.drawable.brandx_drawable_selector_leftdrawer_wallet);
                break;
            case 2:
                holder.optionIcon.setImageResource(R.drawable.brandx_drawable_selector_leftdrawer_share);
                break;
            case 3:
                holder.optionIcon.setImageResource(R.drawable.brandx_drawable_selector_leftdrawer_settings);
                break;

            case 4:
                holder.optionIcon.setImageResource(R.drawable.brandx_drawable_selector_leftdrawer_logout);
                break;

            // Positions past 4 set no icon, so such a row keeps whatever image its layout or its
            // previous use gave it.
            default:
                break;
        }

        return convertView;
    }

    // Views are bound by ProfileDrawerListAdapter$ViewHolder$$ViewInjector
    static class ViewHolder {
        ImageView optionIcon;

        TextView optionText;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

}
