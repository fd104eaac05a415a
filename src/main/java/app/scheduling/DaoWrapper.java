/*
 * Pairs a greenDAO AbstractDao with ScheduledBase's optional Scheduler; the one-argument
 * constructor leaves the scheduler null.
 */
package app.scheduling;

import rx.Scheduler;

public class DaoWrapper extends ScheduledBase {
   private final org.greenrobot.greendao.AbstractDao dao;

   public DaoWrapper(org.greenrobot.greendao.AbstractDao dao) {
      this.dao = dao;
   }

   public DaoWrapper(org.greenrobot.greendao.AbstractDao dao, Scheduler scheduler) {
      super(scheduler);
      this.dao = dao;
   }
}
