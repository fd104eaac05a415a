/*
 * Holds authenticated requests while the access token is refreshed, then sends them again. enqueue
 * adds an item and starts a refresh through OAuthLogin if none is running. The refresh callback
 * clears refreshing and calls processQueue, which drains the queue in order. Expiry is judged from
 * the time stored under PREF_LAST_GTOKEN_TIME and the lifetime kept here. enqueue, poll,
 * processQueue and setRefreshing lock the instance.
 */
package com.veltazo.network;

import app.analytics.AppAnalytics;

import com.android.volley.Request;
import com.veltazo.base.BaseApplication;
import com.veltazo.base.Preference;
import com.veltazo.base.ViewerApplication;
import com.veltazo.login.OAuthLogin;

import java.util.concurrent.LinkedBlockingQueue;

public class TokenManager {
    /**
     * Created lazily by getInstance on first use.
     */
    static TokenManager instance = null;
    boolean refreshing;
    /**
     * True while a TokenRefreshSignal is in the queue, so at most one signal waits at a time;
     * processQueue clears it.
     */
    boolean tokenRefreshPending = false;
    LinkedBlockingQueue pendingQueue = new LinkedBlockingQueue();
    private int tokenLifetimeSeconds = 3600;

    public static TokenManager getInstance() {
        if (instance == null)
            instance = new TokenManager();
        return instance;
    }

    /**
     * Logs the milliseconds since the last stored refresh; with no stored time this is the whole
     * current epoch time.
     */
    public static void logTokenExpiry() {

        long lastRefreshTime = Preference.getAppPrefs().getLong("PREF_LAST_GTOKEN_TIME", 0);
        long expiredTime = System.currentTimeMillis() - lastRefreshTime;
        String timeString = Long.toString(expiredTime);

        AppAnalytics.logErrorWithParam("ERR_TOKEN_EXPIRED", timeString);
    }

    public int getTokenLifetime() {
        return tokenLifetimeSeconds;
    }

    /**
     * Example with the default 3600-second lifetime: the threshold is (3600 - 300) * 1000 =
     * 3,300,000 ms, so the token counts as expired 55 minutes after the last refresh. With no
     * stored time the elapsed time is huge and the result is true.
     */
    public boolean isTokenExpired() {
        long lastRefreshTime = Preference.getAppPrefs().getLong("PREF_LAST_GTOKEN_TIME", 0);
        // the token counts as expired five minutes before its lifetime ends
        long expiredTime = System.currentTimeMillis() - lastRefreshTime;
        return expiredTime > (getTokenLifetime() - 300) * 1000;
    }

    /**
     * A null object queues nothing but can still start a refresh.
     */
    public void enqueue(Object object) {
        synchronized (this) {
            if (object != null) {
                if (object instanceof TokenRefreshSignal) {
                    if (tokenRefreshPending == false) {
                        tokenRefreshPending = true;
                        pendingQueue.offer(object);
                    }
                } else
                    pendingQueue.offer(object);
            }
            // Only one refresh runs at a time; items added meanwhile wait for the same callback.
            if (!refreshing) {
                refreshing = true;
                OAuthLogin.refreshTokenIfPresent(true, new OAuthLogin.TokenCallback() {
                    @Override
                    public void onTokenReceived(String value) {
                        refreshing = false;
                        processQueue();
                    }
                });
            }
        }
    }


    public Object poll() {
        synchronized (this) {
            return pendingQueue.poll();
        }
    }

    /**
     * Items run in arrival order. A signal clears the pending flag, saves the last email and logs
     * in again with reason TokenRefreshed. A request goes back through
     * ApiRequestManager.sendAuthenticated. Any other object type is dropped.
     */
    void processQueue() {
        synchronized (this) {
            Object item = poll();
            while (item != null) {
                if (item instanceof TokenRefreshSignal) {
                    tokenRefreshPending = false;
                    OAuthLogin.saveUserEmail(Preference.getLastEmail());
                    ((ViewerApplication) (BaseApplication.getInstance())).loginWithReason("TokenRefreshed");
                } else if (item instanceof Request) {
                    ApiRequestManager.sendAuthenticated((Request) item, "process");
                }
                item = poll();
            }
        }
    }


    public void setRefreshing(boolean refreshing) {
        synchronized (this) {
            this.refreshing = refreshing;
        }
    }

    public void setTokenLifetime(int tokenLifetimeSeconds) {
        this.tokenLifetimeSeconds = tokenLifetimeSeconds;
    }

}
