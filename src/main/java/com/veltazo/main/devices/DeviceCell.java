/*
 * A list row for one Device, with a title, a subtitle, status icons, a lock icon and a
 * DeviceSlider action strip. The row inflates its layout into itself and binds the views.
 * setDevice stores the device, passes it to the slider and fills the title. bindState then sets
 * the locked, offline and video flags, which decide colours, background, slider state and lock
 * icon, and it refreshes the battery, network, detection and location icons. While the row is
 * attached to a window, it listens for name events matching its jid and refreshes its labels.
 */
package com.veltazo.main.devices;

import text.StringUtils;

import events.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.firestore.DocumentSnapshot;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.DeviceInfo;
import com.veltazo.base.RosterManager;
import com.veltazo.base.UserNameHelper;
import com.veltazo.billing.PurchaseManager;
import com.veltazo.R;

import app.devicesync.DeviceSyncManager;
import app.devicesync.MessageBuilder;
import app.remote.ui.RemoteQuery;
import app.viewer.helper.ValueUtils;
import app.viewer.helper.ViewUtils;

public class DeviceCell extends FrameLayout {
	
	@BindView(R.id.device_cell_container)
	FrameLayout container;
	@BindView(R.id.txt_title)
	TextView titleTv;
	@BindView(R.id.txt_subtitle)
	TextView subtitleTv;
	@BindView(R.id.expand_slider)
	DeviceSlider slider;
	@BindView(R.id.device_cell_lock)
	ImageView lock;

	/**
	 * Indexed directly by battery level, so levels 0 to 5 map to entries; updateStatusIcons
	 * range-checks before indexing.
	 */
	private static final int[] batteryIcons = {R.drawable.ic_battery_0,
		R.drawable.ic_battery_1,
		R.drawable.ic_battery_2,
		R.drawable.ic_battery_3,
		R.drawable.ic_battery_4,
		R.drawable.ic_battery_5};
	/**
	 * updateStatusIcons reads only indices 1 and 2 of this array, because a network status of 0
	 * hides the icon.
	 */
	private static final int[] networkIcons = {R.drawable.ic_network_wifi_no,
		R.drawable.ic_network_wifi_ok,
		R.drawable.ic_network_wifi_ad};
	@BindView(R.id.network_icon)
	ImageView imgNetwork;
	@BindView(R.id.battery_icon)
	ImageView imgBattery;
	@BindView(R.id.detection_icon)
	ImageView imgDetection;
	@BindView(R.id.location_icon)
	ImageView imgLocation;
	
	/**
	 * Instance initializers run after super(context, attrs) returns, so this value is already set
	 * when the constructor body inflates it.
	 */
	private int layoutRes = R.layout.remote_cell_demo;
	private boolean sliderEnabled = true;
	private boolean offline = false;
	private Device device;
	private boolean videoCapable = false;
	private boolean locked = false;
	/**
	 * Read for the debug-overlay stats document in updateStatusIcons and for the subtitle fallback
	 * in refreshTitle.
	 */
	DeviceSyncManager statsCache = DeviceSyncManager.getInstance();
	
	/**
	 * Both handlers skip events when no device is set yet or when the event's jid differs from the
	 * device's jid.
	 */
	EventBus.EventSubscriber busListener = new EventBus.EventSubscriber() {

		public void onEventMainThread(RosterManager.DeviceNameEvent event) {
			String cacheJid;
			if (getDevice(DeviceCell.this) != null && event.jid.equals(getDevice(DeviceCell.this).jid)) {
				// The name is read again from RosterManager by jid, rather than taken from the
				// event, and written straight to the subtitle.
				cacheJid = RosterManager.getInstance().getDeviceNameByJid(getDevice(DeviceCell.this).jid);
				updateSubtitleFrom(DeviceCell.this,cacheJid);
			}
		}

		public void onEventMainThread(UserNameHelper.JidHolder holder) {
			
			if(getDevice(DeviceCell.this) != null && holder.jid.equals(getDevice(DeviceCell.this).jid)) {
				refreshTitle();
			}
		}
	};
	
	public DeviceCell(Context context) {
		this(context, null);
	}
	static Device getDevice(DeviceCell cell) {
		return cell.device;
	}
	static void updateSubtitleFrom(DeviceCell cell, String msg) {
		cell.setSubtitle(msg);
	}
	
	/**
	 * Hides the subtitle view when the text is null or empty, so an empty second line takes no
	 * space.
	 */
	private void setSubtitle(String str) {
		subtitleTv.setText(str);
		ViewUtils.setVisible(subtitleTv, StringUtils.isNotEmpty(str));
	}
	
	private void refreshIfReady() {
		if (device == null) {
			return;
		}
		refreshTitle();
	}
	
	public boolean isSliderEnabled() {
		return sliderEnabled;
	}
	
	public boolean isSameDevice(String jid) {
		if (device == null || jid == null) {
			return false;
		}
		return jid.equals(device.jid);
	}
	
	/**
	 * Reports the offline flag from bindState, not the locked field.
	 */
	public boolean isLocked() {
		return offline;
	}
	
	/**
	 * True only when bindState marked the device as a viewer device and the purchase is paid.
	 */
	public boolean isVideoEnabled() {
		return videoCapable && PurchaseManager.getInstance().isPaid();
	}
	
	public void setExpanded(boolean expanded) {
		
		if (expanded) {
			slider.expand();
		} else {
			slider.collapse();
		}
		updateLock(expanded);
	}
	/**
	 * Icon choice goes in order: offline gives the disabled lock, then video-enabled gives the vip
	 * icon, otherwise the icon follows locked. The lock is hidden only when the row is expanded,
	 * locked and online, and video is not enabled.
	 */
	void updateLock(boolean expanded) {
		
		if (offline) {
			lock.setImageResource(R.drawable.ic_lock_disable);
		} else {
			if(isVideoEnabled()) {
				lock.setImageResource(R.drawable.vip_green);
			} else {
				lock.setImageResource(locked ? R.drawable.ic_lock_white : R.drawable.ic_lock_remote_open);
			}
		}
		
		ViewUtils.setVisible(lock, isVideoEnabled() || offline || !expanded || !locked);
	}
	
	/**
	 * setDevice must run first, because updateStatusIcons dereferences device. Example: locked,
	 * online and not video-enabled makes sliderEnabled true and uses the offline title colours.
	 */
	public void  bindState(boolean locked, boolean offline, boolean isViewerDevice, boolean videoMode, boolean hasRemoteSupport,boolean isWide, boolean hasLocationSupport) {
		
		// Assigned first, because the next line's isVideoEnabled call reads videoCapable.
		this.videoCapable = isViewerDevice;
		sliderEnabled = locked && !offline && !isVideoEnabled();
		this.locked = locked;
		this.offline = offline;
		// By position, the slider receives sliderEnabled as its hasVideoSupport, offline as its
		// hasRemoteSupport, and hasLocationSupport as its map flag.
		slider.bindState(sliderEnabled, offline, videoMode, hasLocationSupport);
		
		if(!locked) {
			
			if(!DeviceInfo.supportsDualCamera()) {
				container.setBackgroundResource(R.drawable.bg_item_activated);
			}
			
			titleTv.setTextColor(BaseApplication.resColor(R.color.item_title_color_normal));
			subtitleTv.setTextColor(BaseApplication.resColor(R.color.item_title_color_normal));
			
		} else {
			titleTv.setTextColor(BaseApplication.resColor(R.color.item_title_color_offline));
			subtitleTv.setTextColor(BaseApplication.resColor(R.color.item_subtitle_color_offline));
			
			if(DeviceInfo.supportsDualCamera()) {
				container.setBackgroundResource(R.drawable.bg_item_offline_dark);
			}
		}
		
		if(hasRemoteSupport) {
			slider.resetPosition();
		} else {
			slider.collapseInstant();
		}

		ViewUtils.setVisible(slider, !isVideoEnabled() && !this.offline);
		// hasRemoteSupport is passed as the expanded state, matching whether the slider was just
		// reset open or collapsed above.
		updateLock(hasRemoteSupport);

		updateStatusIcons();
	}

	/**
	 * Takes values from the sync manager's stats document when the debug overlay is on and the
	 * device has a "stats" key; otherwise from RosterManager's RemoteQuery for the jid.
	 */
	void updateStatusIcons() {
		DocumentSnapshot dSnapShot = null;
		boolean useStats = DeviceInfo.isDebugOverlay() && MessageBuilder.getInstance().hasKey(device.userId, "stats");
		if (useStats) {
			dSnapShot = statsCache.getDocByDname(device.userId);
		}
		RemoteQuery info = RosterManager.getInstance().getDeviceInfo(device.jid);

		// update battery
		int batteryLvl = useStats ? statsCache.getLongField(dSnapShot, "battery").intValue() : info.getBattery();
		// Example: level 3 shows ic_battery_3, while -1 or 6 hides the battery icon instead of
		// indexing out of range.
		if (batteryLvl > -1 && batteryLvl <= 5) {
			ViewUtils.setVisible(imgBattery, true);
			imgBattery.setImageResource(batteryIcons[batteryLvl]);
		} else {
			ViewUtils.setVisible(imgBattery, false);
		}
		// update network
		int networkStatus = useStats ? statsCache.getLongField(dSnapShot, "network").intValue() : info.getNetwork();
		// Example: status 2 shows networkIcons[2], and 0, negative values or anything above 2 hide
		// the icon.
		if (networkStatus > 0 && networkStatus <= 2) {
			ViewUtils.setVisible(imgNetwork, true);
			imgNetwork.setImageResource(networkIcons[networkStatus]);
		} else {
			ViewUtils.setVisible(imgNetwork, false);
		}

		// update live detection
		boolean isOn = useStats ? statsCache.getBooleanField(dSnapShot, "c_lmm").booleanValue() || statsCache.getBooleanField(dSnapShot, "c_lms").booleanValue() : ValueUtils.toBoolean(info.getLocationFlag());
		// In stats mode, either of the two detection flags turns the icon on; otherwise the
		// location flag is converted to a boolean.
		ViewUtils.setVisible(imgDetection, isOn);

		// update location
		int locStatus = useStats ? statsCache.getLongField(dSnapShot, "location").intValue() : info.getLocation();
		// The location icon shows only for status 0; every other value hides it.
		ViewUtils.setVisible(imgLocation, locStatus == 0);
	}
	
	/**
	 * Needs a non-null device. The subtitle uses the cached roster name; if that is empty and Play
	 * Services can be used, it uses the synced "device" field instead.
	 */
	void refreshTitle() {
		
		String cacheJid = RosterManager.getInstance().getDeviceNameByJid(device.jid);
		String nickName = UserNameHelper.getDisplayName(this.device.jid);
		titleTv.setText(nickName);
		String deviceInfo = "";
		if (StringUtils.isEmpty(cacheJid) && DeviceInfo.canUsePlayServices()) {
			deviceInfo = DeviceSyncManager.getInstance().getFieldByDname(device.userId, "device");
		} else {
			deviceInfo = cacheJid;
		}
		setSubtitle(deviceInfo);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration here is paired with unregistering in onDetachedFromWindow, so recycled or
		// removed rows stop receiving events.
		EventBus.register(busListener);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		EventBus.unregister(busListener);
		super.onDetachedFromWindow();
	}
	
	/**
	 * The slider gets the same device, which its bindState and click handling need; the title is
	 * filled only when the device is non-null.
	 */
	public void setDevice(Device device) {
		this.device = device;
		slider.setDevice(device);
		refreshIfReady();
	}
	
	public DeviceCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attaches the inflated layout to this view before ButterKnife.bind, because binding looks
		// the ids up inside it.
		LayoutInflater.from(context).inflate(layoutRes, this, true);
		ButterKnife.bind(this);
	}

}
