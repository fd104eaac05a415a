package events;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * The app's one event bus. It hands on to the default greenrobot EventBus (2.4.0); subscribers declare
 * public {@code onEventMainThread(T)} methods, which are delivered on the main thread.
 */
public class EventBus {

    /** Base class of the listeners the screens register; subclasses declare onEventMainThread(T) methods. */
    public static abstract class EventSubscriber {
    }

    private static de.greenrobot.event.EventBus bus() {
        return de.greenrobot.event.EventBus.getDefault();
    }

    public static void register(Object subscriber) {
        if (subscriber == null || bus().isRegistered(subscriber)) return;
        bus().register(subscriber);
        openSubscriberMethods();
    }

    public static void registerSticky(Object subscriber) {
        if (subscriber == null || bus().isRegistered(subscriber)) return;
        bus().registerSticky(subscriber);
        openSubscriberMethods();
    }

    public static void unregister(Object subscriber) {
        if (subscriber == null || !bus().isRegistered(subscriber)) return;
        bus().unregister(subscriber);
    }

    public static void post(Object event) {
        bus().post(event);
    }

    public static void postSticky(Object event) {
        bus().postSticky(event);
    }

    public static boolean isRegistered(Object subscriber) {
        return bus().isRegistered(subscriber);
    }

    /**
     * Subscribers are often anonymous (non-public) classes: their public onEventMainThread methods cannot be
     * invoked from the greenrobot package unless made accessible. The methods greenrobot found are kept in
     * its method cache, so they are opened there after each registration.
     */
    private static void openSubscriberMethods() {
        try {
            Class<?> finder = Class.forName("de.greenrobot.event.SubscriberMethodFinder");
            Field cacheField = finder.getDeclaredField("methodCache");
            cacheField.setAccessible(true);
            Map<?, ?> cache = (Map<?, ?>) cacheField.get(null);
            Field methodField = null;
            synchronized (cache) {
                for (Object list : cache.values()) {
                    for (Object subscriberMethod : (List<?>) list) {
                        if (methodField == null) {
                            methodField = subscriberMethod.getClass().getDeclaredField("method");
                            methodField.setAccessible(true);
                        }
                        Method method = (Method) methodField.get(subscriberMethod);
                        if (!method.isAccessible()) method.setAccessible(true);
                    }
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            android.util.Log.w("EventBus", "cannot open subscriber methods: " + e);
        }
    }
}
