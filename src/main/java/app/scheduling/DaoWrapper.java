package app.scheduling;

import rx.Scheduler;

public class DaoWrapper extends ScheduledBase {
   private final org.greenrobot.greendao.c_2 dao;

   /**
    * The implicit no-argument super constructor runs, so scheduler stays null.
    */
   public DaoWrapper(org.greenrobot.greendao.c_2 dao) {
      this.dao = dao;
   }

   public DaoWrapper(org.greenrobot.greendao.c_2 dao, Scheduler scheduler) {
      super(scheduler);
      this.dao = dao;
   }
}
