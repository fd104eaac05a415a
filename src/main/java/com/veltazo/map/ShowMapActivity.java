package com.veltazo.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.veltazo.R;
import com.veltazo.base.UserNameHelper;
import com.veltazo.base.VFragmentActivity;
import com.veltazo.main.devices.Device;

import app.devicesync.DeviceSyncManager;
import app.viewer.helper.Navigator;
import events.EventBus;
import events.LocationDisabledEvent;
import events.LocationReceivedEvent;

/**
 * Shows where one device is: while the screen is started the device is asked for its location
 * ("requestlocation" signal); its answer ("sendlocation", posted as LocationReceivedEvent) is
 * shown, opens in a maps app and can become a place (geofencing at that point).
 */
public class ShowMapActivity extends VFragmentActivity {
    Device device;
    double[] latLng;
    TextView locationText;
    Button openButton;
    Button placeButton;

    protected EventBus.EventSubscriber eventSubscriber = new EventBus.EventSubscriber() {
        public void onEventMainThread(LocationReceivedEvent event) {
            if (device == null || !isFromDevice(event.from)) {
                return;
            }
            latLng = MapUtils.parseLatLng(event.location);
            locationText.setText(latLng == null ? getString(R.string.map_location_unknown)
                    : getString(R.string.map_location_format, latLng[0], latLng[1]));
            openButton.setEnabled(latLng != null);
            placeButton.setEnabled(latLng != null);
        }

        public void onEventMainThread(LocationDisabledEvent event) {
            if (device != null && isFromDevice(event.from)) {
                locationText.setText(R.string.map_location_disabled);
            }
        }
    };

    private boolean isFromDevice(String from) {
        return from != null && (from.equals(device.userId) || from.equals(device.jid) || from.equals(device.name));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_show_map;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("com.HomeSafe.EXTRA_CONTACT");
        locationText = findViewById(R.id.map_location);
        openButton = findViewById(R.id.map_open);
        placeButton = findViewById(R.id.map_add_place);
        openButton.setEnabled(false);
        placeButton.setEnabled(false);
        if (device == null) {
            finish();
            return;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(UserNameHelper.getDisplayName(device.jid));
        }
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.startActivitySafely(ShowMapActivity.this, new Intent(Intent.ACTION_VIEW, MapUtils.toGeoUri(latLng[0], latLng[1])));
            }
        });
        placeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openGeoFencingMap(ShowMapActivity.this, device, latLng[0], latLng[1]);
            }
        });
        EventBus.register(eventSubscriber);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (device != null) {
            sendSignal("requestlocation");
        }
    }

    @Override
    protected void onStop() {
        if (device != null) {
            sendSignal("unrequestlocation");
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(eventSubscriber);
        super.onDestroy();
    }

    private void sendSignal(String msg) {
        DocumentSnapshot doc = DeviceSyncManager.getInstance().getDocByDname(device.userId);
        if (doc == null) {
            locationText.setText(R.string.map_location_unknown);
            return;
        }
        MapPresenter.getInstance().sendSignal(doc, msg, "", 60, true);
    }
}
