/*
 * Runnable that fixes a MainActivity and a page index at construction and calls
 * MainActivity.selectPage with those same values each time it runs.
 */
package viewer.main.wiring;

import com.veltazo.main.MainActivity;

public final class MainActivityIndexTask implements Runnable {
    public final MainActivity activity;
    public final int index;

    public MainActivityIndexTask(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final void run() {
        MainActivity.selectPage(activity, index);
    }
}
