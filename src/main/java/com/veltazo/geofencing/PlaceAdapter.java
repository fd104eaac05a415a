/*
 * Shows a list of PlaceInfo in RecyclerView rows. Each row has the place name plus on/off images
 * for arrive and leave. Row taps go to a PlaceClickListener along with the adapter position.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class PlaceAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList places;
    PlaceClickListener listener = null;

    public PlaceAdapter(Context context, ArrayList places, PlaceClickListener listener) {
        this.context = context;
        this.places = places;
        this.listener = listener;

    }

    @NonNull
    @Override
    public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_place, parent, false);
        PlaceViewHolder holder = new PlaceViewHolder(v, listener);
        return holder;
    }

    /**
     * Swaps the list reference and redraws every row, without computing a diff.
     */
    public void setPlaces(ArrayList places) {
        this.places = places;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows.
        return places == null ? 0 : places.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlaceViewHolder placeHolder = (PlaceViewHolder) holder;
        bindPlace(placeHolder, position);
    }

    /**
     * Returns null for positions outside the list, and bindPlace then leaves the row as it was.
     */
    public PlaceInfo getPlace(int position) {
        if (position >= 0 && position < getItemCount())
            return (PlaceInfo) places.get(position);
        return null;
    }

    public void bindPlace(PlaceViewHolder holder, int position) {
        PlaceInfo place = getPlace(position);
        if (place == null)
            return;
        holder.txtName.setText(place.getName());
        // imgIn reflects the arrive flag and imgOut reflects the leave flag.
        holder.imgIn.setImageResource(place.isArrive() ? R.drawable.arrive_bg_on : R.drawable.arrive_bg_off);
        holder.imgOut.setImageResource(place.isLeave() ? R.drawable.leave_bg_on : R.drawable.leave_bg_off);
    }

    public static class PlaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private PlaceClickListener listener = null;
        @BindView(R.id.txt_name)
        TextView txtName;
        @BindView(R.id.img_out)
        ImageView imgOut;
        @BindView(R.id.img_in)
        ImageView imgIn;

        public PlaceViewHolder(@NonNull View itemView, PlaceClickListener listener) {
            super(itemView);
            // Fills the @BindView fields through the generated binding; this must run before
            // bindPlace reads them.
            ButterKnife.bind(this, itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed, and that value is passed on unchanged.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
