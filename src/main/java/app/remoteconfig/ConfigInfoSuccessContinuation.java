/*
 * SuccessContinuation that runs only after the previous task succeeds; it casts that result to
 * m_2.a_2 and returns the Task from static a_2.d.
 */
package app.remoteconfig;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.m_2;

public final class ConfigInfoSuccessContinuation implements SuccessContinuation {
   @Override
   public final Task then(Object result) {
      return com.google.firebase.remoteconfig.a_2.d((m_2.a_2)result);
   }
}
