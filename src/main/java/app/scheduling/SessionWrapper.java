/*
 * Pairs a greenDAO session with ScheduledBase's optional Scheduler; the one-argument constructor
 * chains to the other with a null scheduler.
 */
package app.scheduling;

import rx.Scheduler;

public class SessionWrapper extends ScheduledBase {
   private final org.greenrobot.greendao.AbstractDaoSession session;

   public SessionWrapper(org.greenrobot.greendao.AbstractDaoSession session) {
      this(session, (Scheduler)null);
   }

   public SessionWrapper(org.greenrobot.greendao.AbstractDaoSession session, Scheduler scheduler) {
      super(scheduler);
      this.session = session;
   }
}
