package com.veltazo.remote;

import android.view.View;

import events.EventBus;
import events.StatusEvent;

import app.motion.MotionMonitor;
import app.viewer.helper.Navigator;
import app.viewer.helper.ViewUtils;

import com.veltazo.R;
import com.veltazo.base.Preference;
import com.veltazo.base.RemoteCommand;
import com.veltazo.geofencing.GeoFencingManager;

/**
 * Settings of one device. This device's own detection is switched locally through MotionMonitor;
 * another device gets the detection commands it handles (enablelm/disablelm, enablemd/disablemd,
 * enablesd/disablesd) and answers requestlmstatus with a status (bits: 1 monitoring, 2 motion,
 * 4 sound) that arrives as a StatusEvent from its jid.
 */
public class DeviceSettingsFragment extends BaseConfigFragment {

    /**
     * Posted when a device's cloud doc was deleted; uid is the doc id.
     */
    public static class DeviceRemovedEvent {
        public final String uid;

        public DeviceRemovedEvent(String uid) {
            this.uid = uid;
        }
    }

    EventBus.EventSubscriber statusSubscriber = new EventBus.EventSubscriber() {
        public void onEventMainThread(StatusEvent e) {
            if (device != null && e.type != null && e.type.startsWith(device.jid))
                showStatus(e.value);
        }

        public void onEventMainThread(DeviceRemovedEvent e) {
            // The device's cloud doc is gone, so there is nothing left to set here.
            if (e.uid.equals(docUid) && getActivity() != null)
                getActivity().finish();
        }
    };

    /** The id of the device's cloud doc when the screen was set up (null without one). */
    String docUid;

    @Override
    void setupViews() {
        super.setupViews();
        // Place alerts of this device are suspended and resumed here; other devices have no
        // such switch.
        ViewUtils.setVisibleOrGone(_location, deviceEnabled);
        _geofencingView.setText(R.string.settings_geofenc);
        _geofencingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openGeoFencing(getActivity(), device, deviceEnabled);
            }
        });
        // Only a device with a cloud doc can be removed here.
        docUid = statsManager.getUidByDname(device.userId);
        ViewUtils.setVisibleOrGone(_removeDevice, statsManager.getDocByDname(device.userId) != null);
        _removeDevice.setTitle(R.string.remove_device);
        _removeDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statsManager.deleteDeviceByDname(device.userId);
                getActivity().finish();
            }
        });
    }

    @Override
    void loadData() {
        if (deviceEnabled) {
            showDetection(MotionMonitor.isMonitoring(), MotionMonitor.isMotionEnabled(),
                    MotionMonitor.isSoundEnabled());
            _location.setSwitchChecked(!GeoFencingManager.getInstance().isSuspended());
        } else {
            RemoteCommand.sendCommandTo(device.jid, "requestlmstatus");
        }
    }

    /**
     * A value that is not a number is ignored.
     */
    void showStatus(String value) {
        try {
            int flags = Integer.parseInt(value);
            showDetection((flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0);
        } catch (NumberFormatException e) {
        }
    }

    void showDetection(boolean monitoring, boolean motion, boolean sound) {
        _detection.setSwitchChecked(monitoring);
        _motionDetection.setSwitchChecked(motion);
        _soundDetection.setSwitchChecked(sound);
    }

    @Override
    void onRingClicked() {
        Navigator.handleBuzz(device);
    }

    @Override
    void onDetectionToggled(boolean checked) {
        if (deviceEnabled)
            MotionMonitor.getInstance().setMonitorEnabled(checked);
        else
            RemoteCommand.sendCommandTo(device.jid, checked ? "enablelm" : "disablelm");
    }

    @Override
    void onMotionDetectionToggled(boolean checked) {
        if (deviceEnabled)
            MotionMonitor.getInstance().applyMotion(checked);
        else
            RemoteCommand.sendCommandTo(device.jid, checked ? "enablemd" : "disablemd");
    }

    @Override
    void onSoundDetectionToggled(boolean checked) {
        if (deviceEnabled)
            MotionMonitor.getInstance().applySound(checked);
        else
            RemoteCommand.sendCommandTo(device.jid, checked ? "enablesd" : "disablesd");
    }

    @Override
    void onScreenOffToggled(boolean checked) {
        if (deviceEnabled)
            Preference.setScreenOff(checked);
    }

    @Override
    void onLocationToggled(boolean checked) {
        if (checked)
            GeoFencingManager.getInstance().resume();
        else
            GeoFencingManager.getInstance().suspend();
    }

    @Override
    public void onStart() {
        EventBus.register(statusSubscriber);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.unregister(statusSubscriber);
        super.onStop();
    }
}
