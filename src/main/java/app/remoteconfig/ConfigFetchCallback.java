/*
 * Callback that gets either a ConfigUpdate on success or a FirebaseRemoteConfigException on
 * failure.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigException;

public interface ConfigFetchCallback {
   void onSuccess(ConfigUpdate config);

   void onError(FirebaseRemoteConfigException error);
}
