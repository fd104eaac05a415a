/*
 * Top-level recordings screen with a two-tab segment control: recording folders at index 0 and
 * location history at index 1, each backed by a folder fragment. Switching tabs clears any
 * selection left in the tab being left. Opening the location tab marks the sub-tour as clicked and
 * hides that tab's badge. A DataChangedEvent on the EventBus switches to the location tab, and the
 * subscription lasts from onCreate to onDestroy. refreshCurrentFragment and isCurrentFragmentBusy
 * let the host reset or check selection mode on the visible tab.
 */
package com.veltazo.storage;

import com.veltazo.R;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import events.DataChangedEvent;
import events.EventBus;

import app.viewer.helper.FragmentHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltazo.base.BaseFragment;
import com.veltazo.base.Preference;
import com.veltazo.view.SegmentControlView;

public class RecordingFragment extends BaseFragment {

    public static class Placeholder {}

    @BindView(R.id.segment)
    SegmentControlView _segmentControl;

    /**
     * Tab fragments, created in setupFragments in tab order.
     */
    private CloudFileListBaseFragment folderFragment;
    private CloudFileListBaseFragment otherFragment;

    EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(DataChangedEvent event) {
            // Index 1 is the location-history tab, because setupFragments adds it second.
            _segmentControl.selectTab(1);
        }

        public void onEventMainThread(HeaderView.Section event) {
            throw null;
        }


    };

    public void refreshCurrentFragment() {

        CloudFileListBaseFragment fragment = getCurrentFragment();
        if (fragment == null) return;

        if (fragment.isSelectionMode()) {
            // Clear selection state when edit (selection) mode is active.
            fragment.clearSelection();
        }
    }

    CloudFileListBaseFragment getCurrentFragment() {
        // Returns null before any tab exists; the cast holds because both tabs are added as
        // CloudFileListBaseFragment instances.
        Fragment frag = _segmentControl.getCurrentFragment();
        if (frag == null) return null;

        return (CloudFileListBaseFragment) frag;
    }

    public boolean isCurrentFragmentBusy() {
        CloudFileListBaseFragment fragment = getCurrentFragment();
        if (fragment == null) return false;

        return fragment.isSelectionMode();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        layoutResId = R.layout.fragment_recording;
        EventBus.register(eventListener);
    }

    @Override
    public void onDestroy() {

        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // Tabs are not built when the activity is already finishing.
        if (getActivity().isFinishing()) return;
        this.setupFragments();
    }



    void setupFragments() {

        this.folderFragment = new RecordingFolderFragment();
        // Only the folder tab is pushed through FragmentHelper; the location tab is handed to the
        // segment control alone.
        FragmentHelper.pushFragment(getActivity(), folderFragment);
        _segmentControl.addTab(getResources().getString(R.string.recording_title), R.drawable.cc_cam_selected, R.drawable.cc_cam_unselected, folderFragment);


        this.otherFragment = new LocationFolderFragment();
        _segmentControl.addTab(getResources().getString(R.string.map_nav_title), R.drawable.location_history_icon_selected, R.drawable.location_history_icon, otherFragment);



        _segmentControl.setSelectionChangeListener(new SegmentControlView.SelectionChangeListener() {

            @Override
            public void onSelectionChanged(int previous, int next) {

                // previous and next are tab indexes; the previous tab's selection is cleared so
                // that a hidden tab does not stay in multi-select mode.
                Fragment previousFragment = _segmentControl.getFragment(previous);
                if (previousFragment instanceof CloudFileListBaseFragment) {

                    CloudFileListBaseFragment folderFragment = (CloudFileListBaseFragment) previousFragment;
                    if (folderFragment.isSelectionMode()) {

                        // If edit (multi-select) mode is active, then clear selections.
                        folderFragment.clearSelection();
                    }
                }

                Fragment fragment = _segmentControl.getFragment(next);

                if (fragment instanceof LocationFolderFragment) {

                    Preference.markRecordingSubTourClicked();
                    // Badge index 1 matches the location tab added second above.
                    _segmentControl.hideBadge(1);
                }
            }
        });
    }

   }
