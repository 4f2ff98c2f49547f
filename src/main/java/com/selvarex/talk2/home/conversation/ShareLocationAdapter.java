/*
 * Shows one row per entry in places, with the place's name and address, and reports taps to the
 * listener by row index. The activity swaps in a new places list after its place query, so the
 * list must be non-null from construction on.
 */
package com.selvarex.talk2.home.conversation;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.location.places.Place;
import com.selvarex.talk2.R;

import java.util.ArrayList;
import java.util.List;

public class ShareLocationAdapter extends RecyclerView.Adapter {
	List<Place> places;
	ShareLocationAdapter$OnListItemClick listener;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final ShareLocationAdapter$ViewHolder castedHolder = (ShareLocationAdapter$ViewHolder) holder;
		castedHolder.placeName.setText(places.get(position).getName());
		castedHolder.placeAddress.setText(places.get(position).getAddress());
		// The bound position is saved as the container's tag and read back on click, so the
		// listener gets the index this row was last bound to.
		castedHolder.placeContainer.setTag(position);
		castedHolder.placeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onItemClick((Integer) v.getTag());
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
			.inflate(R.layout.brandx_activity_share_location_list_item, parent, false);
		// Every row uses this one holder type, which onBindViewHolder relies on when it casts.
		return new ShareLocationAdapter$ViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return places.size();
	}

	public ShareLocationAdapter(ArrayList<Place> places, ShareLocationAdapter$OnListItemClick onListItemClick) {
		this.places = places;
		this.listener = onListItemClick;
	}
}
