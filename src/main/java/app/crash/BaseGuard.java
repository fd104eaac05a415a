/*
 * Abstract dispatcher base that also schedules delays; subclasses construct it through the
 * marker-taking constructor.
 */
package app.crash;

import marker.ConstructorMarker;

import dispatch.DelayScheduler;
import dispatch.Dispatcher;

public abstract class BaseGuard extends Dispatcher implements DelayScheduler {
    public BaseGuard(ConstructorMarker marker) {
        this();
    }

    private BaseGuard() {}
}
