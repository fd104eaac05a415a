package app.heartbeat;

import app.components.ComponentContainer;
import app.components.ComponentFactory;

public final class HeartBeatProviderFactory implements ComponentFactory {

    /**
     * Delegates to HeartBeatProviderImpl.create, which reads the LibraryVersion set from the
     * container.
     */
    @Override
    public final Object create(ComponentContainer converter) {
        return HeartBeatProviderImpl.create(converter);
    }
}
