/*
 * Hosts the folder list for either recordings or location history, chosen by the intent's type
 * extra (0 or absent means recordings). It listens on the EventBus from onCreate to onDestroy; on
 * a NewRecordingEvent it posts a FinishDoneEvent and closes itself. Back presses clear a folder
 * selection before they close the activity.
 */
package com.veltazo.storage;

import com.veltazo.R;
import events.EventBus;
import events.FinishDoneEvent;
import events.NewRecordingEvent;

import android.os.Bundle;

import app.viewer.helper.FragmentHelper;

import com.veltazo.base.VFragmentActivity;

public class RecordingFolderListActivity extends VFragmentActivity {

    /**
     * Typed as the shared base class so that back handling works for both kinds of folder
     * fragment.
     */
    CloudFolderListBaseFragment currentFragment;
    private int recordingType;

    private EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {

        public void onEventMainThread(NewRecordingEvent event) {
            // Post a FinishDoneEvent
            EventBus.post(new FinishDoneEvent());
            // Finish this activity
            RecordingFolderListActivity.this.finish();
        }
    };

    @Override
    public void onBackPressed() {
        if (isFinishing()) return;
        if (currentFragment != null && currentFragment.isSelectionMode()) {

            // User back press can clear the selection state in Edit (multi-selection) mode.
            currentFragment.clearSelection();

        } else {
            finish();
        }
    }

    private void showFragment() {
        // Any recordingType other than 0 selects the location-history folder list.
        if (recordingType == 0) {
            // Create a folder fragment for normal recordings
            currentFragment = new RecordingFolderFragment();
        }
        else {
            // Create a folder fragment for location history
            currentFragment = new LocationFolderFragment();

        }
        FragmentHelper.replaceFragment(this, currentFragment);
    }

    @Override
    protected int getLayoutResId() {

        return R.layout.activity_recording_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.recordingType = getIntent().getIntExtra("com.HomeSafe.EXTRA_RECORDING_TYPE", 0);

        // Registration happens before onContentReady builds the fragment, and onDestroy undoes it
        // before calling super.onDestroy.
        EventBus.register(eventListener);
        onContentReady();
    }

    @Override
    protected void onDestroy() {
        EventBus.unregister(eventListener);
        super.onDestroy();
    }

    @Override
    protected void onContentReady() {
        this.showFragment();
    }
}
