/*
 * Implements c_2.c_3 by passing the stored PendingResult and argument, plus the completer given to
 * a, to FutureBridge.attach, and returns that call's result.
 */
package app.futures;

import androidx.concurrent.futures.c_2;

import async.PendingResult;

public final class FutureResolver implements c_2.c_3 {
   public final PendingResult source;
   public final Object arg;

   public FutureResolver(PendingResult source, Object arg) {
      this.source = source;
      this.arg = arg;
   }

   @Override
   public final Object a(c_2.a_2 completer) {
      return FutureBridge.attach(this.source, this.arg, completer);
   }
}
