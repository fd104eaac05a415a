/*
 * Exception handler registered under the ExceptionHandler key that passes each handled throwable,
 * together with the current thread, to the object returned by Thread's static
 * getUncaughtExceptionPreHandler, if that object is a Thread.UncaughtExceptionHandler. The method
 * is looked up by reflection once and cached in a volatile field, with the instance itself marking
 * the not-yet-looked-up state, so later calls skip reflection.
 */
package app.crash;

import context.ContextElement;
import context.ExecutionContext;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import dispatch.ExceptionHandler;

/**
 * Calls the Android-specific Thread.getUncaughtExceptionPreHandler for API levels 26-27.
 */
public final class UncaughtPreHandler extends ContextElement implements ExceptionHandler {
    // Holds `this` until the reflective lookup has been done.
    private volatile Object _preHandler = this;

    public UncaughtPreHandler() {
        super(ExceptionHandler.KEY);
    }

    /**
     * Returns the cached lookup result. It is null when the method is absent or is not public and
     * static, and because null differs from this, a failed lookup is cached too and never retried.
     */
    private Method getPreHandler() {
        Object current = _preHandler;
        if (current != this) {
            return (Method) current;
        }
        Method method = null;
        try {
            Method declaredMethod = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
            if (Modifier.isPublic(declaredMethod.getModifiers()) && Modifier.isStatic(declaredMethod.getModifiers())) {
                method = declaredMethod;
            }
        } catch (Throwable t) {}
        _preHandler = method;
        return method;
    }

    @Override
    public void handleException(ExecutionContext context, Throwable m) throws IllegalAccessException, InvocationTargetException {
        int sdk = Build.VERSION.SDK_INT;
        // On any other API level the throwable is ignored here.
        if (26 <= sdk && sdk < 28) {
            Method method = getPreHandler();
            // invoke(null) works only because the method was checked to be static.
            Object handler = method != null ? method.invoke(null) : null;
            if (handler instanceof Thread.UncaughtExceptionHandler) {
                ((Thread.UncaughtExceptionHandler) handler).uncaughtException(Thread.currentThread(), m);
            }
        }
    }
}
