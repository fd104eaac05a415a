/*
 * Task continuation that keeps an a_2 object. When the previous Task completes, whether it
 * succeeded or failed, it passes that object and the Task to static a_2.b and returns the result.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ConfigActivateContinuation implements Continuation {
   public final com.google.firebase.remoteconfig.a_2 remoteConfig;

   public ConfigActivateContinuation(com.google.firebase.remoteconfig.a_2 remoteConfig) {
      this.remoteConfig = remoteConfig;
   }

   @Override
   public final Object then(Task task) {
      return com.google.firebase.remoteconfig.a_2.b(this.remoteConfig, task);
   }
}
