/*
 * Runnable that keeps a MainActivity and calls MainActivity.refresh on it each time it runs.
 */
package viewer.main.wiring;

import com.veltazo.main.MainActivity;

public final class MainActivityRefreshTask implements Runnable {
    public final MainActivity activity;

    public MainActivityRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.refresh(activity);
    }
}
