/*
 * Shows one device as a list row with a title, a subtitle, status icons and a sliding action
 * panel. A caller hands over the device with setDevice, which passes it to the slider and fills
 * the names, and then calls bindStatus with the row's flags. bindStatus sets colors, the slider
 * position and the lock icon, then reads status data for the icons. While attached to a window the
 * row listens for name events and refreshes its text when an event's jid matches its device.
 * updateStatusIcons and updateTitleAndSubtitle read device fields, so a device must be set before
 * either runs.
 */
package com.quarinor.main.devices;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.cybrook.viewer.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.firestore.h_2;
import com.quarinor.base.AppSettings;
import com.quarinor.base.ResourceUtils;

import cloud.DeviceStatusStore;
import cloud.RemoteConfig;

import core.DeviceNameUtils;
import core.FeatureFlags;

import events.EventBus;

import model.DeviceStatus;

import text.StringUtils;

import utils.StatusChecker;
import utils.ViewUtils;

public class DeviceCell extends FrameLayout {

    /**
     * Indexed directly by battery level 0 to 5, where level 5 selects the charging icon.
     */
    private static final int[] BATTERY_ICONS = new int[]{R.drawable.ic_battery_one,
            R.drawable.ic_battery_two, R.drawable.ic_battery_three,
            R.drawable.ic_battery_four, R.drawable.ic_battery_five, R.drawable.ic_battery_charge};
    /**
     * Index 0 is never used by updateStatusIcons, which shows the network icon only for levels 1
     * and 2.
     */
    private static final int[] NETWORK_ICONS = new int[]{R.drawable.ic_network_no, R.drawable.ic_network_wifi,
            R.drawable.ic_network_data};

    private int layoutId = R.layout.list_cell_device;
    private boolean selectable = true;
    private boolean locked = false;
    private boolean busy = false;
    private boolean expandable = false;

    @BindView(R.id.container)
    FrameLayout container;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.subtitle_tv)
    TextView subtitleTv;

    @BindView(R.id.slider)
    DeviceSlider slider;

    @BindView(R.id.lock)
    ImageView lock;

    @BindView(R.id.img_network)
    ImageView imgNetwork;

    @BindView(R.id.img_battery)
    ImageView imgBattery;

    @BindView(R.id.img_detection)
    ImageView imgDetection;

    @BindView(R.id.img_location)
    ImageView imgLocation;

    private Device device;
    DeviceStatusStore deviceStore = DeviceStatusStore.getInstance();

    /**
     * Empty or missing text hides the subtitle view.
     */
    private void setSubtitle(String subtitle) {
        subtitleTv.setText(subtitle);
        ViewUtils.setVisible(subtitleTv, StringUtils.hasText(subtitle));
    }

    /**
     * Registered only between onAttachedToWindow and onDetachedFromWindow. The settings event sets
     * just the subtitle from saved names, without the status-store fallback that
     * updateTitleAndSubtitle applies.
     */
    EventBus.EventSubscriber eventSubscriber = new EventBus.EventSubscriber() {
        public void onEventMainThread(AppSettings.DeviceEvent event) {
            if (device != null && event.jid.equals(device.jid)) {
                setSubtitle(AppSettings.getInstance().getDeviceName(device.jid));
            }
        }

        public void onEventMainThread(DeviceNameUtils.DeviceNameEvent event) {
            if (device != null && event.jid.equals(device.jid)) {
                updateTitleAndSubtitle();
            }
        }
    };

    private void refreshIfBound() {
        if (device == null) {
            return;
        }
        updateTitleAndSubtitle();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Returns false when either side is null, so an unbound row never matches.
     */
    public boolean isSameDevice(String jid) {
        if (device == null || jid == null) {
            return false;
        }
        return jid.equals(device.jid);
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * With expanded true it calls slider.collapse, which in DeviceSlider slides the panel to
     * translationX 0 and sets its expanded flag. With false it calls slider.expand, which slides
     * the panel out to the offset. The lock icon then follows the same flag.
     */
    public void setSliderExpanded(boolean expanded) {
        if (expanded) {
            slider.collapse();
        }
        else {
            slider.expand();
        }

        updateLock(expanded);
    }

    /**
     * Busy or locked rows always show the lock icon. Otherwise the icon is the expand arrow, gray
     * when the row is not expandable. The icon is hidden only when the row is not busy, not
     * locked, expanded and expandable; for example busy false, locked false, expandable true and
     * expanded true gives visibility false.
     */
    void updateLock(boolean expanded) {
        if (busy || locked) {
            lock.setImageResource(R.drawable.ic_lock);
        }
        else {
            if (expandable) {
                lock.setImageResource(R.drawable.ic_expand);
            }
            else {
                lock.setImageResource(R.drawable.ic_expand_gray);
            }
        }

        ViewUtils.setVisible(lock, busy || locked || !expanded || !expandable);
    }

    public DeviceCell(Context context) {
        this(context, null);
    }

    /**
     * The layoutId field initializer has already run when this body executes, so inflation uses
     * list_cell_device. The layout is attached to this frame and then bound.
     */
    public DeviceCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layoutId, this, true);
        ButterKnife.bind(this);
    }

    /**
     * Stores the flags, then derives selectable; for example expandable true, locked false and
     * busy false gives true. selectable is passed to the slider as its online flag, and locked as
     * its remote-access flag.
     */
    public void bindStatus(boolean expandable, boolean locked, boolean busy, boolean hasVideo, boolean expanded, boolean isOtt, boolean mapEnabled) {
        selectable = expandable && !locked && !busy;
        this.expandable = expandable;
        this.locked = locked;
        this.busy = busy;
        slider.updateState(selectable, locked, hasVideo, mapEnabled);

        // Non-expandable rows get grayed text and, outside OTT mode, a white background.
        // Expandable rows get normal colors and, in OTT mode only, the selectable background.
        if (!expandable) {
            if (!FeatureFlags.isOtt()) {
                container.setBackgroundResource(R.color.text_white);
            }

            titleTv.setTextColor(ResourceUtils.getColor(R.color.invalid_color));
            subtitleTv.setTextColor(ResourceUtils.getColor(R.color.invalid_color));
        }
        else {
            titleTv.setTextColor(ResourceUtils.getColor(R.color.text_dark));
            subtitleTv.setTextColor(ResourceUtils.getColor(R.color.text_light));

            if (FeatureFlags.isOtt()) {
                container.setBackgroundResource(R.drawable.ab_selectable_background_device_ott);
            }
        }

        // Positions are set here without animation, unlike in setSliderExpanded.
        if (expanded) {
            slider.resetPosition();
        }
        else {
            slider.snapCollapsed();
        }

        // The slider is hidden whenever the row is busy or locked, and the lock icon shows in its
        // place.
        ViewUtils.setVisible(slider, !this.busy && !this.locked);

        updateLock(expanded);

        updateStatusIcons();
    }

    /**
     * Chooses one data source per call: the remote status document when both the stats feature
     * flag and the owner's remote config allow it, otherwise the locally saved DeviceStatus. The
     * local status is fetched in either case.
     */
    void updateStatusIcons() {
        boolean useStats = FeatureFlags.isRemoteStatsEnabled() &&
                RemoteConfig.getInstance().isEnabled(device.ownerId, "stats");
        h_2 doc = useStats ? deviceStore.getStatusDocument(device.ownerId) : null;

        // If remote stats is disabled, we use local data.
        DeviceStatus deviceStatus = AppSettings.getInstance().getDeviceStatus(device.jid);

        // Battery
        int batteryLevel = useStats ? deviceStore.getNumber(doc, "battery").intValue() :
                deviceStatus.getBatteryLevel();
        // Only levels 0 to 5 map to an icon. A level of -1 or anything above 5 hides the view,
        // which also keeps the array index in range.
        if (batteryLevel > -1 && batteryLevel <= 5) {
            ViewUtils.setVisible(imgBattery, true);
            imgBattery.setImageResource(BATTERY_ICONS[batteryLevel]);
        }
        else {
            ViewUtils.setVisible(imgBattery, false);
        }

        // Network
        int networkLevel = useStats ? deviceStore.getNumber(doc, "network").intValue() :
                deviceStatus.getNetworkLevel();
        // Level 1 picks the wifi icon and level 2 the data icon. Level 0 and any other value hide
        // the view.
        if (networkLevel > 0 && networkLevel <= 2) {
            ViewUtils.setVisible(imgNetwork, true);
            imgNetwork.setImageResource(NETWORK_ICONS[networkLevel]);
        }
        else {
            ViewUtils.setVisible(imgNetwork, false);
        }

        // Detection
        boolean detected;
        // Either of the two remote flags is enough to show the detection icon.
        if (useStats) {
            detected = deviceStore.getBoolean(doc, "c_lmm") ||
                    deviceStore.getBoolean(doc, "c_lms");
        }
        else {
            detected = StatusChecker.isDetected(deviceStatus.getDetection());
        }
        ViewUtils.setVisible(imgDetection, detected);

        // Location
        boolean traceOff;
        // A location value of 0 shows the icon, and any other value hides it.
        if (useStats) {
            traceOff = (deviceStore.getNumber(doc, "location").intValue() == 0);
        }
        else {
            traceOff = (deviceStatus.getLocation() == 0);
        }
        ViewUtils.setVisible(imgLocation, traceOff);
    }

    /**
     * The title always comes from DeviceNameUtils, while the subtitle is the saved name. When the
     * saved name is blank and the flag allows it, the status store's device value for the owner
     * fills in.
     */
    void updateTitleAndSubtitle() {
        String deviceName = AppSettings.getInstance().getDeviceName(device.jid);
        String displayName = DeviceNameUtils.getDisplayName(device.jid);
        titleTv.setText(displayName);

        String subtitle = deviceName;
        if (StringUtils.isBlank(deviceName) && FeatureFlags.isDeviceNameFromStatus()) {
            subtitle = DeviceStatusStore.getInstance().getStatusValue(device.ownerId, "device");
        }
        setSubtitle(subtitle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register(eventSubscriber);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.unregister(eventSubscriber);
        super.onDetachedFromWindow();
    }

    /**
     * Sets the slider's device before refreshing, since the slider's clicks and its updateState
     * read it. Status icons are not touched here; they refresh only through bindStatus.
     */
    public void setDevice(Device device) {
        this.device = device;
        slider.setDevice(device);
        refreshIfBound();
    }
}
