package status;

import com.veltazo.base.RemoteConfigManager;

/**
 * The server-side ads switch: ads are on unless the remote config's "show_ads" mode is 0 (no ads at all).
 */
public class AdsStatus {

    public static boolean isEnabled() {
        return RemoteConfigManager.getInstance().getLong("show_ads") != 0;
    }
}
