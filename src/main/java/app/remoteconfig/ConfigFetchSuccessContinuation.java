/*
 * SuccessContinuation that runs only after the previous task succeeds; it casts that result to g_2
 * and returns static a_2.c's Task.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

public final class ConfigFetchSuccessContinuation implements SuccessContinuation {
   @Override
   public final Task then(Object result) {
      return com.google.firebase.remoteconfig.a_2.c((com.google.firebase.remoteconfig.internal.g_2)result);
   }
}
