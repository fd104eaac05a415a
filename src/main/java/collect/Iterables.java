package collect;

import java.util.Collection;

/**
 *
 * A utility class for treating {@link Iterable} instances as if they were collections.
 *
 */
public abstract class Iterables {

    /**
     * Returns the iterable itself if it is a {@link Collection}, otherwise a new list holding
     * its elements.
     */
    @SuppressWarnings("unchecked")
    private static <E> Collection<E> toCollection(Iterable<E> iterable) {
        // A Collection is used as it is. Any other Iterable is drained into a new list.
        return (iterable instanceof Collection) ? (Collection<E>) iterable : Lists.newArrayListFrom(iterable.iterator());
    }

    /**
     * Returns the first element in {@code iterable} or {@code defaultValue} if
     * the iterable is empty.  The {@link Iterators} analog to this method is
     * {@link Iterators#getNextOrDefault}.
     */
    public static <T> T getFirstOrDefault(Iterable<? extends T> iterable, T defaultValue) {
        return Iterators.getNextOrDefault(iterable.iterator(), defaultValue);
    }

    /**
     * The result's length always equals the number of elements.
     */
    static Object[] toArray2(Iterable<?> iterable) {
        return toCollection(iterable).toArray();
    }
}
