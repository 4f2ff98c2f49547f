/*
 * Lists places in a RecyclerView and reports which one the user taps. Callers fill the public
 * places list, onCreateViewHolder inflates one row layout per holder, and onBindViewHolder writes
 * a place's name and address and tags the row container with its position. A tap on the container
 * passes that position to the PlaceSelectionListener given at construction.
 */
package com.selvarex.talk2.home.conversation.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.android.gms.location.places.Place;
import com.selvarex.talk2.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareLocationAdapter extends RecyclerView.Adapter {

    /**
     * Receives the index of the tapped place and is called from every row's click handler.
     */
    PlaceSelectionListener listener;

    /**
     * Read directly for both the count and each row, so a caller that changes it must notify the
     * adapter before the list shows the change.
     */
    public List<Place> places;

    public interface PlaceSelectionListener {
        public void onPlaceSelected(int index);
    }

    public ShareLocationAdapter(PlaceSelectionListener listener) {
        places = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        holder.nameTextView.setText(places.get(position).getName());
        holder.addressTextView.setText(places.get(position).getAddress());
        // Stores the position on the container so the click handler can read back which row was
        // tapped. A rebound holder gets its new position here, and a new click listener replaces
        // the old one.
        holder.placeContainer.setTag(position);
        holder.placeContainer.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The tag holds a boxed Integer, which the cast unboxes into the index passed on.
                listener.onPlaceSelected((int) view.getTag());
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflated without attaching to the parent, because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.brandx_activity_share_location_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override public final int getItemCount() {
        return places.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.brandx_activity_share_location_list_item_textview_name)
        TextView nameTextView;

        @Bind(R.id.brandx_activity_share_location_list_item_textview_address)
        TextView addressTextView;

        @Bind(R.id.brandx_activity_share_location_list_item_layout_container)
        ViewGroup placeContainer;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }
}
