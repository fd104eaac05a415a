/*
 * Callable that captures an a_2 object and a RemoteConfigSettings at construction. When call runs,
 * for example on an executor, it returns static a_2.a applied to both, so the work is deferred
 * until then.
 */
package app.remoteconfig;

import java.util.concurrent.Callable;

public final class ConfigFetchCallable implements Callable {
   public final com.google.firebase.remoteconfig.a_2 remoteConfig;
   public final RemoteConfigSettings settings;

   public ConfigFetchCallable(com.google.firebase.remoteconfig.a_2 remoteConfig, RemoteConfigSettings settings) {
      this.remoteConfig = remoteConfig;
      this.settings = settings;
   }

   @Override
   public final Object call() {
      return com.google.firebase.remoteconfig.a_2.a(this.remoteConfig, this.settings);
   }
}
