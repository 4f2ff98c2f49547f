/*
 * Turns a Cursor of groups into list rows that each show the group's name from the "display_name"
 * column. The adapter starts without a cursor and asks for content-observer registration, so a
 * cursor supplied later refreshes the list when its data changes. newView inflates a row and tags
 * it with a ViewHolder, and bindView reads that tag back to set the text.
 */
package com.selvarex.talk2.home.contacts.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvarex.talk2.R;

public final class GroupsItemListAdapter extends CursorAdapter {

    Context context;
    LayoutInflater inflater;

    public GroupsItemListAdapter(Context context) {
        // Starts with a null cursor, so the list is empty until a cursor is supplied.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflating against the parent without attaching gives the row the parent's layout params,
        // while the list view attaches it itself.
        final View v = inflater.inflate(R.layout.brandx_list_item_group, parent, false);
        ViewHolder holder = new ViewHolder(v);
        v.setTag(holder);
        return v;
    }

    @Override
    public final void bindView(View convertView, Context context, Cursor cursor) {

        ViewHolder holder;
        // CursorAdapter passes in the view made by newView, so reading the tag is the normal path;
        // the null branch builds and tags its own holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.brandx_list_item_group, null);
            holder = new ViewHolder(convertView);
            holder.mImageViewAvatar =
                    (ImageView) convertView.findViewById(
                            R.id.brandx_list_item_group_image_view_avatar
                    );
            holder.mTextViewGroupName =
                    (TextView) convertView.findViewById(R.id.brandx_list_item_group_text_view_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only the name is set; the avatar view is bound but keeps whatever the layout provides.
        String groupName = cursor.getString(cursor.getColumnIndex("display_name"));
        holder.mTextViewGroupName.setText(groupName);

    }

    static class ViewHolder {
        @Bind(R.id.brandx_list_item_group_image_view_avatar) ImageView mImageViewAvatar;
        @Bind(R.id.brandx_list_item_group_text_view_name) TextView mTextViewGroupName;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
