/*
 * Two-argument consumer that casts the key to String and the value to g_2, then hands both to the
 * store's a method; other types throw ClassCastException.
 */
package app.remoteconfig;

import com.google.firebase.remoteconfig.internal.v_2;

public final class ConfigEntryConsumer implements com.google.android.gms.common.util.d_2 {
   public final v_2 store;

   public ConfigEntryConsumer(v_2 store) {
      this.store = store;
   }

   @Override
   public final void accept(Object key, Object value) {
      this.store.a((String)key, (com.google.firebase.remoteconfig.internal.g_2)value);
   }
}
