package com.veltazo.geofencing;

import events.EventBus;
import events.NavigationEvent;
import events.PlaceEditRequestEvent;
import events.PlaceSaveEvent;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import app.viewer.helper.FragmentHelper;

import com.veltazo.R;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.BaseFragment;
import com.veltazo.main.devices.Device;

import java.util.UUID;

/**
 * Adds a place: name, centre (prefilled for map launches) and radius. Save stores it with arrive
 * and leave alerts on; the list then opens the editor for the new place.
 */
public class PlaceAddFragment extends BaseFragment {
    static final int DEFAULT_RADIUS = 200;
    Device device;
    boolean self;
    boolean showMap;
    double lat;
    double lng;
    EditText nameEdit;
    EditText latEdit;
    EditText lngEdit;
    EditText radiusEdit;

    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(PlaceSaveEvent event) {
            savePlace();
        }

        public void onEventMainThread(PlaceEditRequestEvent event) {
            savePlace();
        }
    };

    public static PlaceAddFragment newSelfInstance(Device device, boolean self) {
        return newMapInstance(device, false, 0, 0, self);
    }

    public static PlaceAddFragment newMapInstance(Device device, boolean showMap, double lat, double lng, boolean self) {
        PlaceAddFragment fragment = new PlaceAddFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_device", device);
        bundle.putBoolean("key_map", showMap);
        bundle.putDouble("key_lat", lat);
        bundle.putDouble("key_lng", lng);
        bundle.putBoolean("key_self", self);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.layoutResId = R.layout.fragment_place_add;
        if (getArguments() != null) {
            this.device = (Device) getArguments().getParcelable("key_device");
            this.showMap = getArguments().getBoolean("key_map", false);
            this.lat = getArguments().getDouble("key_lat");
            this.lng = getArguments().getDouble("key_lng");
            this.self = getArguments().getBoolean("key_self", false);
        }
    }

    @Override
    protected void onViewReady() {
        nameEdit = getView().findViewById(R.id.place_name);
        latEdit = getView().findViewById(R.id.place_lat);
        lngEdit = getView().findViewById(R.id.place_lng);
        radiusEdit = getView().findViewById(R.id.place_radius);
        if (showMap) {
            latEdit.setText(String.valueOf(lat));
            lngEdit.setText(String.valueOf(lng));
        }
        radiusEdit.setText(String.valueOf(DEFAULT_RADIUS));
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.register(eventListener);
        EventBus.post(new NavigationEvent(2, getString(R.string.place_add_title), false));
    }

    @Override
    public void onPause() {
        EventBus.unregister(eventListener);
        super.onPause();
    }

    void savePlace() {
        String name = nameEdit.getText().toString().trim();
        PlaceInfo place = new PlaceInfo();
        try {
            place.setLat(Double.parseDouble(latEdit.getText().toString().trim()));
            place.setLng(Double.parseDouble(lngEdit.getText().toString().trim()));
            place.setRadius(Integer.parseInt(radiusEdit.getText().toString().trim()));
        } catch (NumberFormatException e) {
            BaseApplication.showToastText(getString(R.string.place_add_invalid));
            return;
        }
        if (TextUtils.isEmpty(name) || Math.abs(place.getLat()) > 90 || Math.abs(place.getLng()) > 180 || place.getRadius() <= 0) {
            BaseApplication.showToastText(getString(R.string.place_add_invalid));
            return;
        }
        place.setId(UUID.randomUUID().toString());
        place.setName(name);
        place.setArrive(true);
        place.setLeave(true);
        place.setTime(System.currentTimeMillis());
        FragmentHelper.popBackStack(getActivity());
        PlaceManager.getInstance().addPlace(device, place, self);
    }
}
