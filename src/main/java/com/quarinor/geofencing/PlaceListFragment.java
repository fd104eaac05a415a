/*
 * Shows the places saved for one device as a list sorted newest first, with an empty-state panel
 * that offers to add a place and a dismissible tips banner. Arguments from newInstance supply the
 * device and the self flag in onCreate. loadPlaces then builds the adapter, which refreshPlaces
 * and updateEmptyState both read, so it must run before either. Place events arriving through the
 * event subscriber, registered in onCreate and removed in onDestroy, reload the list from
 * PlaceStore. Tapping a row or receiving a selection event opens PlaceEditFragment for that place.
 */
package com.quarinor.geofencing;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarinor.main.devices.Device;
import com.quarinor.ui.EmptyView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import l9.AccountSession;
import l9.BaseFragment;

import pa.FragmentNavigator;
import pa.ViewUtils;

import s9.EventBus;
import s9.PlaceChangedEvent;
import s9.PlaceRemovedEvent;
import s9.PlaceRequestEvent;
import s9.PlaceSelectedEvent;
import s9.PlaceUpdatedEvent;

public class PlaceListFragment extends BaseFragment {

    @BindView(R.id.list)
    RecyclerView _recyclerView;
    @BindView(R.id.empty_vw)
    EmptyView _emptyVw;

    @BindView(R.id.layout_tips)
    RelativeLayout _layoutTips;

    /**
     * The close icon dismisses the tips for the account session and then recomputes visibility,
     * which hides the banner.
     */
    @OnClick(R.id.image_close)
    void OnClickImageClose() {
        AccountSession.dismissTips();
        updateTipVisibility();
    }

    /**
     * Read from the "key_self" argument; it is passed on to PlaceStore and to the edit and add
     * fragments, and it hides the tips banner when true.
     */
    boolean self;
    PlaceAdapter adapter;
    /**
     * Replaced, not mutated, on each load or refresh; the row click listener reads this field at
     * click time, so it always indexes the newest list.
     */
    ArrayList<PlaceInfo> places = new ArrayList<>();
    Device device;

    /**
     * Each handler reloads the list, so edits, removals and updates made on other screens show up
     * here without polling.
     */
    protected EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(PlaceSelectedEvent event) {
            PlaceInfo placeinfo = event.getPlace();
            // Opens the editor first and then refreshes the list behind it.
            FragmentNavigator.navigate(getActivity(), PlaceEditFragment.newInstance(device, placeinfo, self));
            refreshPlaces();
        }

        public void onEventMainThread(PlaceRemovedEvent event) {
            refreshPlaces();
        }

        public void onEventMainThread(PlaceChangedEvent event) {
            refreshPlaces();
        }

        public void onEventMainThread(PlaceUpdatedEvent event) {
            refreshPlaces();
        }
    };

    /**
     * Device and flag travel in the fragment's argument Bundle so they are still there when the
     * system recreates the fragment; the keys must match the ones read in onCreate.
     */
    public static PlaceListFragment newInstance(Device device, boolean self) {
        PlaceListFragment fragment = new PlaceListFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_device", device);
        args.putBoolean("key_self", self);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(eventListener);

        layoutId = R.layout.fragment_place_list;

        // With no arguments, device stays null and self stays false.
        if (getArguments() != null) {
            device = getArguments().getParcelable("key_device");
            self = getArguments().getBoolean("key_self", false);
        }
    }

    @Override
    public void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for fresh place data on every resume; the handlers above refresh the list when the
        // resulting events arrive.
        EventBus.post(new PlaceRequestEvent(1));
        updateEmptyState();
        updateTipVisibility();
    }

    @Override
    protected void loadPlaces() {
        places = PlaceStore.getInstance().getPlaces(device, self);
        if (places != null) {
            // Sorting a null list would throw, so a null result from the store skips the sort and
            // reaches the adapter unsorted.
            Collections.sort(places, new TimeDescComparator());
        }
        adapter = new PlaceAdapter(getActivity(), places, new PlaceItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Rejects positions outside the current list, such as -1 or an index from a list
                // that has since become shorter.
                if (position < 0 || position >= places.size()) {
                    return;
                }
                FragmentNavigator.navigate(getActivity(), PlaceEditFragment.newInstance(device, places.get(position), self));

            }
        });
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(adapter);
    }

    void updateTipVisibility() {
        // The banner shows only for another person's device (self false) and only while the
        // session still wants tips.
        ViewUtils.setVisible(_layoutTips, !self && AccountSession.shouldShowTips());
    }

    void refreshPlaces() {
        places = PlaceStore.getInstance().getPlaces(device, self);
        if (places != null) {
            // Sorting before setPlaces keeps the same newest-first order that loadPlaces produced.
            Collections.sort(places, new TimeDescComparator());
        }
        adapter.setPlaces(places);
        updateEmptyState();
    }

    void showEmptyView() {
        _emptyVw.show(false,
                R.drawable.ic_place_empty,
                0,
                R.string.empty_view_no_place_message,
                R.string.empty_view_no_place_action,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The empty-state action opens the add-place screen for the same device
                        // and self flag.
                        FragmentNavigator.navigate(getActivity(), PlaceAddFragment.newInstance(device, self));
                    }
                });
    }

    protected void updateEmptyState() {
        // Decided from the adapter's count, not from places, so the result matches what the list
        // actually displays.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
            _recyclerView.setVisibility(View.GONE);
        } else {
            _recyclerView.setVisibility(View.VISIBLE);
            _emptyVw.hide();
        }
    }

    private class TimeDescComparator implements Comparator<PlaceInfo> {
        @Override
        public int compare(PlaceInfo lhs, PlaceInfo rhs) {
            // Arguments are swapped to sort in descending order: times 100 and 200 compare as 200
            // first. Long.compare also avoids the overflow that subtracting two longs could cause.
            return Long.compare(rhs.getTime(), lhs.getTime());
        }
    }
}
