package app.heartbeat;

import app.components.ComponentContainer;
import app.components.ComponentFactory;

public final class ExtractorComponentFactory implements ComponentFactory {

    public final String libraryName;
    public final LibraryComponents.ValueExtractor extractor;

    public ExtractorComponentFactory(String libraryName, LibraryComponents.ValueExtractor extractor) {
        this.libraryName = libraryName;
        this.extractor = extractor;
    }

    /**
     * The extractor runs only when the container creates this component, and it receives the
     * container's Context.
     */
    @Override
    public final Object create(final ComponentContainer converter) {
        return LibraryComponents.createLibraryInfo(libraryName, extractor, converter);
    }
}
