/*
 * Adapter for the place list: each row shows a place name plus enter and exit icons. Each icon is
 * lit or greyed according to isArrive and isLeave. Rows are inflated from list_place, and each
 * holder sends row taps to the shared PlaceItemClickListener with the adapter position. setPlaces
 * swaps the list and redraws every row.
 */
package com.quarinor.geofencing;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class PlaceAdapter extends RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder> {
    Context context;
    ArrayList<PlaceInfo> places;
    PlaceItemClickListener listener;

    public PlaceAdapter(Context context, ArrayList<PlaceInfo> places, PlaceItemClickListener listener) {
        this.context = context;
        // Keeps the caller's list itself, not a copy, so later changes to that list show up after
        // a redraw.
        this.places = places;
        this.listener = listener;
    }

    @Override
    public PlaceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_place, viewGroup, false);
        return new PlaceViewHolder(view, listener);
    }

    /**
     * May receive null, which gives an empty list. notifyDataSetChanged rebinds all rows rather
     * than animating changes.
     */
    public void setPlaces(ArrayList<PlaceInfo> places) {
        this.places = places;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        if (places == null) {
            return 0;
        }

        return places.size();
    }

    public PlaceInfo getPlace(int position) {
        // Out-of-range positions return null instead of throwing: with 3 places, positions -1 and
        // 3 both give null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }

        return places.get(position);
    }

    @Override
    public void onBindViewHolder(PlaceViewHolder viewHolder, int i) {
        PlaceInfo placeInfo = getPlace(i);
        if (placeInfo == null) return;

        viewHolder.txtName.setText(placeInfo.getName());
        // Each flag picks between the normal and the disabled drawable, so a place with only
        // arrival alerts shows ic_enter and ic_exit_disabled.
        viewHolder.imgIn.setImageResource(placeInfo.isArrive() ?
                R.drawable.ic_enter : R.drawable.ic_enter_disabled);
        viewHolder.imgOut.setImageResource(placeInfo.isLeave() ?
                R.drawable.ic_exit : R.drawable.ic_exit_disabled);
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.status_out) ImageView imgOut;
        @BindView(R.id.status_in) ImageView imgIn;
        @BindView(R.id.name) TextView txtName;

        /**
         * When null, row taps do nothing.
         */
        private PlaceItemClickListener listener = null;

        public PlaceViewHolder(View itemView, PlaceItemClickListener listener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row was just removed,
            // and the listener receives that value unchanged.
            if (listener != null) listener.onItemClick(v, getAdapterPosition());
        }
    }

}
