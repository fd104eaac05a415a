package app.scheduling;

import rx.Scheduler;

public class SessionWrapper extends ScheduledBase {
   private final org.greenrobot.greendao.a_2 session;

   /**
    * Delegates with a null scheduler, the same result as ScheduledBase's no-argument constructor.
    */
   public SessionWrapper(org.greenrobot.greendao.a_2 session) {
      this(session, (Scheduler)null);
   }

   public SessionWrapper(org.greenrobot.greendao.a_2 session, Scheduler scheduler) {
      super(scheduler);
      this.session = session;
   }
}
