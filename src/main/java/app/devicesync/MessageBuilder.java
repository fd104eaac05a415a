package app.devicesync;

import com.veltazo.base.DeviceInfo;

/**
 * What the device list asks of the cloud directory: the feature keys other devices publish, and
 * the start notice that signs in, listens to the devices collection and retries the own upload.
 */
public class MessageBuilder {

	private static MessageBuilder instance;

	public static MessageBuilder getInstance() {
		if (instance == null)
			instance = new MessageBuilder();
		return instance;
	}

	/**
	 * True when the doc of the device with this dname lists the key in its "caps".
	 */
	public boolean hasKey(String dname, String key) {
		return DeviceSyncManager.getInstance().hasFeature(dname, key);
	}

	/**
	 * Sign-in is skipped once ready; the listener is added only when none exists yet.
	 */
	public void notifyStart() {
		if (!DeviceInfo.canUsePlayServices())
			return;
		DeviceSyncManager manager = DeviceSyncManager.getInstance();
		manager.signIn();
		if (manager.deviceListener == null)
			manager.startListeningIfReady();
		manager.retryUploadOnStart();
	}
}
