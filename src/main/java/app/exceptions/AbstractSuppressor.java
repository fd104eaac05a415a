/*
 * Calls Throwable.addSuppressed by reflection, and does nothing when the running platform's
 * Throwable has no such method. The nested SuppressedMethods class scans Throwable's public
 * methods once, on the first read of one of its fields. It stores what it finds in static final
 * fields, which addSuppressed then reads. Any throwable raised inside addSuppressed is rethrown
 * through sneakyThrow as caught. That includes one from the argument checks, and the
 * InvocationTargetException that Method.invoke wraps around a failure in the target.
 */
package app.exceptions;

import collections.ArrayUtils;

import checks.ParameterChecks;

import strategy.DefaultSuppressStrategy;
import strategy.SuppressStrategy;

import java.lang.reflect.Method;

public abstract class AbstractSuppressor {
    /**
     * Appends the specified exception to the {@code cause} to propagate the information about suppressed exception if the target platform supports it.
     * If not, does nothing.
     */
    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            ParameterChecks.checkParameterNotNull(cause, "cause");
            ParameterChecks.checkParameterNotNull(exception, "exception");

            // Reading this field runs the method scan on first use only; a lookup that found
            // nothing stays null for the life of the class, so every later call returns here.
            Method addSuppressedMethod = SuppressedMethods.addSuppressedMethod;
            if (addSuppressedMethod == null) {
                return;
            }
            addSuppressedMethod.invoke(cause, exception);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public SuppressStrategy createStrategy() {
        return new DefaultSuppressStrategy();
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class SuppressedMethods {
        public static final SuppressedMethods INSTANCE = new SuppressedMethods();
        public static final Method getSuppressedMethod;
        public static final Method addSuppressedMethod;

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            ParameterChecks.checkNotNull(throwableMethods, "throwableMethods");
            Method found = null;
            for (Method it : throwableMethods) {
                if (ParameterChecks.areEqual(it.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = it.getParameterTypes();
                    ParameterChecks.checkNotNull(parameterTypes, "it.parameterTypes");
                    if (ParameterChecks.areEqual(ArrayUtils.singleOrNull(parameterTypes), Throwable.class)) {
                        found = it;
                        break;
                    }
                }
            }
            addSuppressedMethod = found;

            found = null;
            // Matched by name alone, with no parameter check: the first public getSuppressed found
            // is kept, or null if there is none.
            for (Method it : throwableMethods) {
                if (ParameterChecks.areEqual(it.getName(), "getSuppressed")) {
                    found = it;
                    break;
                }
            }
            getSuppressedMethod = found;
        }
    }
}
