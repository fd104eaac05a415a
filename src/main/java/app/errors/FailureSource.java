/*
 * Abstract base whose subclasses supply a Throwable through a protected getter.
 */
package app.errors;

public abstract class FailureSource {
   protected FailureSource() { }

   protected abstract Throwable getThrowable();
}
