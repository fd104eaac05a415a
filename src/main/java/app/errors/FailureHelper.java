/*
 * Static helper returning a FailureSource's Throwable through its protected getter.
 */
package app.errors;

public abstract class FailureHelper {
   public static Throwable resolveThrowable(FailureSource failure) {
      return failure.getThrowable();
   }
}
