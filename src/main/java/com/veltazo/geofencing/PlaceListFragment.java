/*
 * Shows the places of one device, either the user's own (self) or another device's, as a list
 * sorted newest first, with an empty view that opens the add screen. onCreate reads the device and
 * self flag from the arguments and subscribes to the event bus. onViewReady then loads places from
 * PlaceManager and builds the adapter. Every add, edit, remove or change event reloads and
 * re-sorts the list, and an add also opens the edit screen for the new place.
 */
package com.veltazo.geofencing;

import com.veltazo.R;
import events.EventBus;
import events.NavigationEvent;
import events.PlaceAddEvent;
import events.PlaceChangedEvent;
import events.PlaceEditEvent;
import events.PlaceRemoveEvent;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.viewer.helper.FragmentHelper;
import app.viewer.helper.ViewUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.veltazo.base.BaseFragment;
import com.veltazo.base.Preference;
import com.veltazo.main.devices.Device;
import com.veltazo.ui.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PlaceListFragment extends BaseFragment {
    PlaceAdapter adapter;
    boolean self;
    @BindView(R.id.emptyView)
    EmptyView _emptyVw;
    @BindView(R.id.layout_tips)
    RelativeLayout _layoutTips;
    @BindView(R.id.places_list)
    RecyclerView _recyclerView;
    Device device;
    ArrayList<PlaceInfo> places = new ArrayList<>();

    /**
     * Subscribed from onCreate until onDestroy. Each handler reloads through refreshPlaces, which
     * expects onViewReady to have built the adapter already.
     */
    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(PlaceAddEvent placeAddEvent) {
            FragmentHelper.pushFragment(PlaceListFragment.this.getActivity(), PlaceEditFragment.newInstance(PlaceListFragment.this.device, placeAddEvent.getPlace(), PlaceListFragment.this.self));
            PlaceListFragment.this.refreshPlaces();
        }

        public void onEventMainThread(PlaceRemoveEvent placeRemoveEvent) {
            PlaceListFragment.this.refreshPlaces();
        }

        public void onEventMainThread(PlaceEditEvent placeEditEvent) {
            PlaceListFragment.this.refreshPlaces();
        }

        public void onEventMainThread(PlaceChangedEvent placeChangedEvent) {
            PlaceListFragment.this.refreshPlaces();
        }
    };

    // Newest places first.
    private class PlaceTimeComparator implements Comparator<PlaceInfo> {
        PlaceTimeComparator() {
        }

        public int compare(PlaceInfo placeInfo, PlaceInfo placeInfo2) {
            // Arguments are swapped to sort by time descending: for times 200 and 100 this is
            // Long.compare(100, 200) = -1, so 200 comes first.
            return Long.compare(placeInfo2.getTime(), placeInfo.getTime());
        }
    }

    public static PlaceListFragment newInstance(Device device, boolean self) {
        PlaceListFragment placeListFragment = new PlaceListFragment();
        Bundle bundle = new Bundle();
        // device must be Parcelable to fit in the bundle; onCreate reads both keys back, with self
        // defaulting to false.
        bundle.putParcelable("key_device", device);
        bundle.putBoolean("key_self", self);
        placeListFragment.setArguments(bundle);
        return placeListFragment;
    }

    @OnClick({R.id.icon_close})
    void OnClickImageClose() {
        Preference.dismissPermissionTip();
        updateTipsVisibility();
    }

    @Override
    protected void onViewReady() {
        // Sorting works in place on the list PlaceManager returns, which for another device is the
        // very list the manager caches.
        this.places = PlaceManager.getInstance().loadPlaces(this.device, this.self);
        if (this.places != null) {
            Collections.sort(this.places, new PlaceTimeComparator());
        }
        this.adapter = new PlaceAdapter(getActivity(), this.places, new PlaceClickListener() {

            @Override
            public void onItemClick(View view, int i) {
                // Ignores positions outside the current list instead of throwing
                // IndexOutOfBoundsException.
                if (i < 0 || i >= PlaceListFragment.this.places.size()) {
                    return;
                }
                FragmentHelper.pushFragment(PlaceListFragment.this.getActivity(), PlaceEditFragment.newInstance(PlaceListFragment.this.device, PlaceListFragment.this.places.get(i), PlaceListFragment.this.self));
            }
        });
        this._recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this._recyclerView.setAdapter(this.adapter);
    }

    void updateTipsVisibility() {
        // Shown only when viewing another device and Preference.isPermissionTipShown() is true.
        // Tapping close dismisses the tip through Preference and then calls this again.
        ViewUtils.setVisibleOrGone(this._layoutTips, !this.self && Preference.isPermissionTipShown());
    }

    void refreshPlaces() {
        this.places = PlaceManager.getInstance().loadPlaces(this.device, this.self);
        if (this.places != null) {
            Collections.sort(this.places, new PlaceTimeComparator());
        }
        this.adapter.setPlaces(this.places);
        updateEmptyState();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventBus.register(this.eventListener);
        this.layoutResId = R.layout.fragment_place_list;
        if (getArguments() != null) {
            this.device = (Device) getArguments().getParcelable("key_device");
            this.self = getArguments().getBoolean("key_self", false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(this.eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts NavigationEvent(1) each time the screen comes back to the front, then refreshes
        // the empty state and the tip.
        EventBus.post(new NavigationEvent(1));
        updateEmptyState();
        updateTipsVisibility();
    }

    void showEmptyView() {
        this._emptyVw.show(false, R.drawable.empty_places, 0, R.string.empty_places_title, R.string.empty_places_desc, new View.OnClickListener() {

            public void onClick(View view) {
                // The empty view's action opens PlaceAddFragment for the same device and self
                // flag.
                FragmentHelper.pushFragment(PlaceListFragment.this.getActivity(), PlaceAddFragment.newSelfInstance(PlaceListFragment.this.device, PlaceListFragment.this.self));
            }
        });
    }

    protected void updateEmptyState() {
        // Decides from the adapter's item count, not the places field; 8 and 0 are View.GONE and
        // View.VISIBLE.
        if (this.adapter.getItemCount() == 0) {
            showEmptyView();
            this._recyclerView.setVisibility(8);
            return;
        }
        this._recyclerView.setVisibility(0);
        this._emptyVw.hide();
    }
}
