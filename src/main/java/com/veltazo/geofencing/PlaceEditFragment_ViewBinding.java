/*
 * Binds PlaceEditFragment's view fields to views found by id, and routes clicks on the arrive row,
 * leave row and delete button to arriveClick, leaveClick and removePlace. The constructor keeps
 * the three clickable views in fields because unbind needs them to detach the listeners. unbind
 * clears those and the fragment's view fields, and a second call throws.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class PlaceEditFragment_ViewBinding implements Unbinder {
    private PlaceEditFragment target;
    private View placeArrivesView;
    private View placeLeavesView;
    private View deletePlaceView;

    public PlaceEditFragment_ViewBinding(final PlaceEditFragment placeEditFragment, View view) {
        this.target = placeEditFragment;
        // findRequiredView throws when the id is missing from the layout, and the description
        // string names the field and method in that error.
        View findRequiredView = Utils.findRequiredView(view, R.id.place_arrives, "field '_placeArrives' and method 'arriveClick'");
        placeEditFragment._placeArrives = Utils.castView(findRequiredView, R.id.place_arrives, "field '_placeArrives'", RelativeLayout.class);
        this.placeArrivesView = findRequiredView;
        // A DebouncingOnClickListener ignores further clicks until the main thread re-enables it,
        // so a fast double tap calls arriveClick only once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                placeEditFragment.arriveClick();
            }
        });
        View findRequiredView2 = Utils.findRequiredView(view, R.id.place_leaves, "field '_placeLeaves' and method 'leaveClick'");
        placeEditFragment._placeLeaves = Utils.castView(findRequiredView2, R.id.place_leaves, "field '_placeLeaves'", RelativeLayout.class);
        this.placeLeavesView = findRequiredView2;
        findRequiredView2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                placeEditFragment.leaveClick();
            }
        });
        placeEditFragment._toggleArrive = Utils.findRequiredViewAsType(view, R.id.toggle_arrive, "field '_toggleArrive'", SwitchButton.class);
        placeEditFragment._toggleLeave = Utils.findRequiredViewAsType(view, R.id.toggle_leave, "field '_toggleLeave'", SwitchButton.class);
        placeEditFragment._textPlaceTip = Utils.findRequiredViewAsType(view, R.id.placeTip, "field '_textPlaceTip'", TextView.class);
        // The delete button only needs a click handler, so no fragment field is set for it.
        View findRequiredView3 = Utils.findRequiredView(view, R.id.btn_delete_place, "method 'removePlace'");
        this.deletePlaceView = findRequiredView3;
        findRequiredView3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                placeEditFragment.removePlace();
            }
        });
    }

    @Override
    public void unbind() {
        PlaceEditFragment placeEditFragment = this.target;
        // target doubles as the already-unbound flag: it is nulled first, so a repeated call
        // reaches the IllegalStateException.
        if (placeEditFragment != null) {
            this.target = null;
            placeEditFragment._placeArrives = null;
            placeEditFragment._placeLeaves = null;
            placeEditFragment._toggleArrive = null;
            placeEditFragment._toggleLeave = null;
            placeEditFragment._textPlaceTip = null;
            this.placeArrivesView.setOnClickListener(null);
            this.placeArrivesView = null;
            this.placeLeavesView.setOnClickListener(null);
            this.placeLeavesView = null;
            this.deletePlaceView.setOnClickListener(null);
            this.deletePlaceView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
