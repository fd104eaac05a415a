package com.veltazo.geofencing;

import events.EventBus;
import events.NavigationEvent;
import events.PlaceSaveEvent;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.viewer.helper.FragmentHelper;

import butterknife.BindView;

import com.kyleduo.switchbutton.SwitchButton;
import com.veltazo.R;
import com.veltazo.base.BaseFragment;
import com.veltazo.main.devices.Device;

/**
 * Edits one place: the arrive and leave alerts are stored as soon as a row is tapped; the delete
 * button removes the place. Save (done) returns to the list.
 */
public class PlaceEditFragment extends BaseFragment {
    @BindView(R.id.place_arrives)
    RelativeLayout _placeArrives;
    @BindView(R.id.place_leaves)
    RelativeLayout _placeLeaves;
    @BindView(R.id.toggle_arrive)
    SwitchButton _toggleArrive;
    @BindView(R.id.toggle_leave)
    SwitchButton _toggleLeave;
    @BindView(R.id.placeTip)
    TextView _textPlaceTip;
    Device device;
    PlaceInfo place;
    boolean self;

    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(PlaceSaveEvent event) {
            FragmentHelper.popBackStack(getActivity());
        }
    };

    public static PlaceEditFragment newInstance(Device device, PlaceInfo place, boolean self) {
        PlaceEditFragment fragment = new PlaceEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_device", device);
        bundle.putParcelable("key_place", place);
        bundle.putBoolean("key_self", self);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.layoutResId = R.layout.fragment_place_edit;
        if (getArguments() != null) {
            this.device = getArguments().getParcelable("key_device");
            this.place = getArguments().getParcelable("key_place");
            this.self = getArguments().getBoolean("key_self", false);
        }
    }

    @Override
    protected void onViewReady() {
        _toggleArrive.setCheckedImmediatelyNoEvent(place.isArrive());
        _toggleLeave.setCheckedImmediatelyNoEvent(place.isLeave());
        _textPlaceTip.setText(getString(R.string.place_edit_tip, place.getLat(), place.getLng(), place.getRadius()));
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(eventListener);
        EventBus.post(new NavigationEvent(2, place.getName(), false));
    }

    @Override
    public void onPause() {
        EventBus.unregister(eventListener);
        super.onPause();
    }

    void arriveClick() {
        place.setArrive(!place.isArrive());
        _toggleArrive.setCheckedImmediatelyNoEvent(place.isArrive());
        PlaceManager.getInstance().updatePlace(device, place, self);
    }

    void leaveClick() {
        place.setLeave(!place.isLeave());
        _toggleLeave.setCheckedImmediatelyNoEvent(place.isLeave());
        PlaceManager.getInstance().updatePlace(device, place, self);
    }

    void removePlace() {
        PlaceManager.getInstance().removePlace(device, place, self);
        FragmentHelper.popBackStack(getActivity());
    }
}
