/*
 * Caches the places of one device at a time, as a list and as a map by id, and persists every
 * change through DeviceSyncManager. Each add, update or remove first reloads if the device's
 * userId differs from the cached one. It then changes the map, rebuilds the list, saves it and
 * posts a place event, and for the user's own places it also updates GeoFencingManager. The three
 * mutators hold the instance lock for that whole sequence.
 */
package com.veltazo.geofencing;

import events.EventBus;
import events.PlaceAddEvent;
import events.PlaceEditEvent;
import events.PlaceRemoveEvent;

import android.text.TextUtils;

import app.analytics.AppAnalytics;
import app.devicesync.DeviceSyncManager;
import app.viewer.helper.XorCipher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltazo.main.devices.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PlaceManager {
    private static PlaceManager instance;
    private Device currentDevice;
    private HashMap<String, PlaceInfo> placesById = new HashMap<>();
    private ArrayList<PlaceInfo> places = new ArrayList<>();

    /**
     * Created on first call, so all callers share this one cache.
     */
    public static PlaceManager getInstance() {
        if (instance == null) {
            instance = new PlaceManager();
        }
        return instance;
    }

    private void rebuildIndex() {
        if (this.placesById != null) {
            this.placesById.clear();
        }
        if (this.places != null) {
            Iterator<PlaceInfo> it = this.places.iterator();
            while (it.hasNext()) {
                PlaceInfo next = it.next();
                // If two places share an id, the later one in the list wins the map entry.
                this.placesById.put(next.getId(), next);
            }
        }
    }

    private void save(Device device, boolean self) {
        // The list is rebuilt from the map, so its order follows HashMap iteration rather than
        // insertion, and PlaceListFragment sorts it by time for display.
        this.places = new ArrayList<>(this.placesById.values());
        // The list is serialized with Gson and passed through XorCipher.xorEncodeBase64NoWrap with
        // AppAnalytics.userKeyName. It is then stored either as the user's own places or under
        // device.userId.
        String xorEncodeBase64NoWrap = XorCipher.xorEncodeBase64NoWrap(new Gson().toJson(this.places), AppAnalytics.userKeyName);
        if (self) {
            DeviceSyncManager.getInstance().updatePlaces(xorEncodeBase64NoWrap);
        } else {
            DeviceSyncManager.getInstance().updatePlacesByDname(device.userId, xorEncodeBase64NoWrap);
        }
    }

    public void addPlace(Device device, PlaceInfo placeInfo, boolean self) {
        synchronized (this) {
            if (this.currentDevice == null || !this.currentDevice.userId.equals(device.userId)) {
                loadPlaces(device, self);
            }
            // put replaces any place with the same id, so adding an existing id acts like an
            // update apart from the event and the analytics label.
            this.placesById.put(placeInfo.getId(), placeInfo);
            // save runs before the event is posted, so a listener that calls loadPlaces for the
            // same device gets the list that save just built.
            save(device, self);
            EventBus.post(new PlaceAddEvent(placeInfo));
            if (self) {
                GeoFencingManager.getInstance().addPlace(placeInfo);
                GeoFencingManager.getInstance().setPlaces(this.places);
            }
            AppAnalytics.logEventWithStatus("PLACE_ADD", String.valueOf(self));
        }
    }

    public void updatePlace(Device device, PlaceInfo placeInfo, boolean self) {
        synchronized (this) {
            if (this.currentDevice == null || !this.currentDevice.userId.equals(device.userId)) {
                loadPlaces(device, self);
            }
            this.placesById.put(placeInfo.getId(), placeInfo);
            save(device, self);
            EventBus.post(new PlaceEditEvent(placeInfo));
            if (self) {
                GeoFencingManager.getInstance().updatePlace(placeInfo);
                GeoFencingManager.getInstance().setPlaces(this.places);
            }
            AppAnalytics.logEventWithStatus("PLACE_EDIT", String.valueOf(self));
        }
    }

    public ArrayList<PlaceInfo> loadPlaces(Device device, boolean self) {
        // The cache is keyed only on userId: the same userId returns the cached list without
        // reloading, whatever the self flag is.
        if (this.currentDevice == null) {
            this.currentDevice = device;
        } else if (this.currentDevice.userId.equals(device.userId)) {
            return this.places;
        } else {
            this.currentDevice = device;
        }
        if (self) {
            this.places = GeoFencingManager.getInstance().getPlaces();
        } else {
            String placesByDname = DeviceSyncManager.getInstance().getPlacesByDname(device.userId);
            // An empty stored string and any decoding or parsing exception both leave an empty
            // list.
            if (TextUtils.isEmpty(placesByDname)) {
                this.places = new ArrayList<>();
            } else {
                try {
                    this.places = (ArrayList) new Gson().fromJson(XorCipher.xorDecodeBase64(placesByDname, AppAnalytics.userKeyName), new TypeToken<List<PlaceInfo>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    this.places = new ArrayList<>();
                }
            }
        }
        rebuildIndex();
        return this.places;
    }

    public void reset() {
        synchronized (this) {
            // Clearing currentDevice forces the next load to fetch from storage.
            this.currentDevice = null;
            this.places = new ArrayList<>();
            this.placesById = new HashMap<>();
        }
    }

    public void removePlace(Device device, PlaceInfo placeInfo, boolean self) {
        synchronized (this) {
            if (this.currentDevice == null || !this.currentDevice.userId.equals(device.userId)) {
                loadPlaces(device, self);
            }
            // Removing an id that is not cached changes nothing, but the method still saves and
            // posts PlaceRemoveEvent.
            this.placesById.remove(placeInfo.getId());
            save(device, self);
            EventBus.post(new PlaceRemoveEvent());
            if (self) {
                GeoFencingManager.getInstance().removePlace(placeInfo);
                GeoFencingManager.getInstance().setPlaces(this.places);
            }
            AppAnalytics.logEventWithStatus("PLACE_REMOVE", String.valueOf(self));
        }
    }
}
