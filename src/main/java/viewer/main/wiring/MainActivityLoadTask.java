/*
 * Runnable that keeps a MainActivity and calls MainActivity.load on it each time it runs.
 */
package viewer.main.wiring;

import com.veltazo.main.MainActivity;

public final class MainActivityLoadTask implements Runnable {
    public final MainActivity activity;

    public MainActivityLoadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        MainActivity.load(activity);
    }
}
