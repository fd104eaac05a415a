/*
 * After a successful places write to another device's doc, schedules PlacesRetryRunnable 2000 ms
 * later; failures send nothing.
 */
package app.devicesync;

class PlacesUpdateCallback implements DeviceSyncManager.ResultCallback {

    final DeviceSyncManager manager;
	final String uid;

	PlacesUpdateCallback(DeviceSyncManager manager, String uid) {
        this.manager = manager;
		this.uid = uid;
    }

	@Override
	public void onResult(boolean success) {
		if (!success) return;
		manager.handler.postDelayed(new PlacesRetryRunnable(this), 2000);
	}

}
