/*
 * Shows the recordings of one folder. The intent supplies the folder name, a type and a from-map
 * flag, and the type picks either a RecordingListFragment or a LocationHistoryFragment. The title
 * starts as the folder name and is rewritten with a count whenever a TitleEvent arrives on the
 * EventBus, from registration in onContentReady until onDestroy.
 */
package com.veltazo.storage;

import com.veltazo.R;
import android.os.Bundle;

import events.EventBus;

import app.viewer.helper.FragmentHelper;

import com.veltazo.base.VFragmentActivity;

/*
An activity that lists all recording files in a particular folder.
*/
public class RecordingFileListActivity extends VFragmentActivity {

    private String folderName;
    private int recordingType;
    private boolean fromMap;
    RecordingListFragment currentFragment;

    private EventBus.EventSubscriber eventListener = new EventBus.EventSubscriber() {
        public void onEventMainThread(TitleEvent event) {

            // For folder "Garage" and count 5 this yields "Garage (5)".
            String title = folderName + " ("+event.count + ")";
            RecordingFileListActivity.this.setTitle(title);
        }
    };

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }

        // In selection mode the first back press only clears the selection; the next one, with
        // nothing selected, finishes the activity.
        if (currentFragment != null && currentFragment.isSelectionMode()) {
            currentFragment.clearSelection();
        } else {
            this.finish();
        }
    }

    private void openFragment() {
        // Type 0, which is also the default when the extra is absent, means plain recordings; any
        // other value opens location history.
        if (recordingType == 0) {

            currentFragment = RecordingListFragment.newInstance(folderName);
        }
        else {
            currentFragment = LocationHistoryFragment.newInstance(folderName, fromMap);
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

        // Get the name of the folder whose recordings are listed.
        this.folderName = getIntent().getStringExtra("com.HomeSafe.EXTRA_RECORDING_FOLDER");
        // Missing extras default to type 0 and fromMap false.
        this.recordingType = getIntent().getIntExtra("com.HomeSafe.EXTRA_RECORDING_TYPE", 0);
        this.fromMap = getIntent().getBooleanExtra("com.HomeSafe.EXTRA_RECORDING_FROM_MAP", false);
        onContentReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(eventListener);
    }

    @Override
    protected void onContentReady() {
        openFragment();
        setTitle(folderName);
        EventBus.register(eventListener);

    }

    /**
     * Posted with a recording count to refresh the title.
     */
    public static class TitleEvent {
        public int count;

        public TitleEvent(int count) {
            this.count = count;
        }
    }

}
