/*
 * Wraps Context.startForegroundService, a platform call available from API 26, and returns the
 * started component's name.
 */
package app.viewer.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class ServiceStarter {
    public static ComponentName startForegroundService(Context context, Intent intent) {
        return context.startForegroundService(intent);
    }
}
