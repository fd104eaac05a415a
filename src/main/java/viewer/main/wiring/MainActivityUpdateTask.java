/*
 * Runnable that keeps a MainActivity and calls MainActivity.runUpdate on it each time it runs.
 */
package viewer.main.wiring;

import com.veltazo.main.MainActivity;

public final class MainActivityUpdateTask implements Runnable {
    public final MainActivity activity;

    public MainActivityUpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.runUpdate(activity);
    }
}
