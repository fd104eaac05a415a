/*
 * Base holding an optional rx Scheduler; the no-argument constructor sets it to null.
 */
package app.scheduling;

import rx.Scheduler;

abstract class ScheduledBase {
   protected final Scheduler scheduler;

   ScheduledBase() {
      this.scheduler = null;
   }

   ScheduledBase(Scheduler scheduler) {
      this.scheduler = scheduler;
   }
}
