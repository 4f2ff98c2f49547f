/*
 * Holds one place row's name, address and tappable container. The constructor passes itself and
 * itemView to ButterKnife.a.
 */
package com.selvarex.talk2.home.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ShareLocationAdapter$ViewHolder extends RecyclerView.ViewHolder {
	TextView placeName;
	TextView placeAddress;
	ViewGroup placeContainer;
	public ShareLocationAdapter$ViewHolder(View itemView) {
		super(itemView);
		ButterKnife.a(this, itemView);
	}
}
