/*
 * Provider whose get calls static c_2.b every time and returns the result.
 */
package app.remoteconfig;

import inject.Provider;

public final class RemoteConfigSupplier implements Provider {
   @Override
   public final Object get() {
      return com.google.firebase.remoteconfig.c_2.b();
   }
}
