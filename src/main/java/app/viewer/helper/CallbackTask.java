package app.viewer.helper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs a callback's onStart on a background thread, then its onComplete on the main thread. */
public class CallbackTask {

    public static abstract class Callback {
        /** Runs on a background thread. */
        public abstract void onStart();

        /** Runs on the main thread after onStart. */
        public abstract void onComplete();
    }

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void start(final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onStart();
                } catch (RuntimeException e) {
                    ErrorReporter.reportError(e);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        });
    }
}
