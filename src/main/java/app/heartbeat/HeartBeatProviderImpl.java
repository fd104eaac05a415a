package app.heartbeat;

import app.components.Component;
import app.components.ComponentContainer;
import app.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class HeartBeatProviderImpl implements HeartBeatProvider {
    private final HeartBeatRegistry provider;
    private final String userAgent;

    /**
     * The user agent for the container's versions is built once here. Registry versions are
     * appended on every getUserAgent call.
     */
    HeartBeatProviderImpl(Set<LibraryVersion> versions, HeartBeatRegistry provider) {
        this.userAgent = formatUserAgent(versions);
        this.provider = provider;
    }

    public static HeartBeatProvider create(final ComponentContainer container) {

        return createInstance(container);
    }

    public static Component<HeartBeatProvider> component() {
        return Component.builder(HeartBeatProvider.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(new HeartBeatProviderFactory())
                .build();
    }

    private static HeartBeatProvider createInstance(ComponentContainer container) {
        Set<LibraryVersion> versions = container.setOf(LibraryVersion.class);
        return new HeartBeatProviderImpl(versions, HeartBeatRegistry.getInstance());
    }

    private static String formatUserAgent(Set<LibraryVersion> versions) {
        StringBuilder sb = new StringBuilder();
        for (Iterator<LibraryVersion> it = versions.iterator(); it.hasNext(); ) {
            LibraryVersion version = it.next();
            sb.append(version.getLibraryName()).append('/').append(version.getVersion());
            // The separator goes only between entries, so there is no trailing space. An empty set
            // gives an empty string.
            if (it.hasNext()) sb.append(' ');
        }
        return sb.toString();
    }

    /**
     * @return A space-separated list of the form NAME/VERSION.
     */
    @Override
    public String getUserAgent() {
        Set<LibraryVersion> versions = provider.getRegisteredVersions();
        // With no registered versions, the cached string is returned as is, with nothing appended.
        if (versions.isEmpty()) return userAgent;

        // For example, cached "a/1" with registry {b/2} gives "a/1 b/2". Entry order follows the
        // set's iteration order.
        return userAgent + ' ' + formatUserAgent(versions);
    }
}
