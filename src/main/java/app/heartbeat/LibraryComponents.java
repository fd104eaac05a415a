package app.heartbeat;

import android.content.Context;

import app.components.Component;
import app.components.ComponentContainer;
import app.components.Dependency;

public abstract class LibraryComponents {

    /**
     * Used to extract a value used in {@link LibraryVersion} creation.
     *
     */
    public interface ValueExtractor {

        /**
         * Returns the string value corresponding to the {@code t} argument.<br>
           * Used as either library name or library version in {@link LibraryVersion}.
         *
         * @param t an object from which value should be extracted.
         * @return a user friendly string representing the type.
         */
        String extract(Object t);
    }

    /**
     * Creates a {@link Component} for the {@link LibraryVersion}.
     *
     * <p>Creates a library info {@link Component} that will be registered in order to gather all
     * the library components. The {@link LibraryVersion} instance output by the component will<br>
     * summarize some of the component's exported information.
     *
     * @param libraryName    the name of the library.
     * @param libraryVersion the version of the library.
     * @return an instance of a {@link Component} for {@link LibraryVersion}.
     */
    public static Component<LibraryVersion> libraryComponent(
            String libraryName, final String libraryVersion) {
        // The version is fixed when the component is built. No dependency is declared, so nothing
        // is extracted later.
        return Component.intoSet(LibraryVersion.create(libraryName, libraryVersion),
                LibraryVersion.class);
    }

    /**
     * Creates a {@link Component} for the {@link LibraryVersion}.
     *
     * <p>Creates a library info {@link Component} that will be registered in order to gather all
     * the library components. The {@link LibraryVersion} instance output by the component will
     * summarize some of the component's exported information.
     *
     * @param libraryName     the name of the library.
     * @param versionExractor the {@link ValueExtractor} is used to extract the version of the
     *                        library. The extractor will be invoked lazily during {@link
    *                        LibraryVersion} creation.
     * @return an instance of {@link Component} for {@link LibraryVersion}.
     */
    public static Component<LibraryVersion> registerComponent(
            String libraryName, final ValueExtractor versionExractor) {
        // Context is declared required because createLibraryInfo fetches it from the container.
        // The version extractor runs on each creation.
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(new ExtractorComponentFactory(libraryName, versionExractor))
                .build();
    }

    /**
     * Passes whatever the extractor returns, null included, unchanged to LibraryVersion.create.
     */
    public static LibraryVersion createLibraryInfo(
            String libraryName, ValueExtractor versionValueExtractor, ComponentContainer container) {
        // The container must provide Context, which registerComponent declares as a dependency.
        Context context = (Context) container.get(Context.class);

        String version = versionValueExtractor.extract(context);
        return LibraryVersion.create(libraryName, version);
    }
}
