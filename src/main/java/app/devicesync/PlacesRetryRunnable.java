/*
 * Asks the device with the callback's uid to reload its places by sending a change-settings signal
 * for "places".
 */
package app.devicesync;

class PlacesRetryRunnable implements Runnable {

    final PlacesUpdateCallback callback;

    PlacesRetryRunnable(PlacesUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.manager.sendChangeSettings(callback.uid, "places");
    }

}
