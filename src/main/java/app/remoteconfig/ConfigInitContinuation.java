/*
 * Continuation that keeps an a_2 object and two Tasks, fixed at construction. When the chained
 * Task completes, whether it succeeded or failed, it passes all four to static a_2.e and returns
 * the result. Both stored Tasks must already exist when this continuation is built.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class ConfigInitContinuation implements Continuation {
   public final com.google.firebase.remoteconfig.a_2 remoteConfig;
   public final Task initTask;
   public final Task fetchTask;

   public ConfigInitContinuation(com.google.firebase.remoteconfig.a_2 remoteConfig, Task initTask, Task fetchTask) {
      this.remoteConfig = remoteConfig;
      this.initTask = initTask;
      this.fetchTask = fetchTask;
   }

   @Override
   public final Object then(Task task) {
      return com.google.firebase.remoteconfig.a_2.e(this.remoteConfig, this.initTask, this.fetchTask, task);
   }
}
