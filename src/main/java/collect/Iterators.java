package collect;

import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import base.Equality;
import base.Preconditions;

public abstract class Iterators {

    /**
     * Adds all elements in {@code iterator} to {@code collection}. The iterator
     * will be left exhausted: its {@code hasNext()} method will return
     * {@code false}.
     *
     */
    public static <T> boolean addAll(Collection<T> addTo, Iterator<? extends T> iterator) {
        Preconditions.checkNotNull(addTo);
        Preconditions.checkNotNull(iterator);
        boolean wasModified = false;
        while (iterator.hasNext()) {
            // Uses |= rather than ||, so add() runs for every element. The result is true if any
            // add changed the collection.
            wasModified |= addTo.add(iterator.next());
        }
        return wasModified;
    }

    /**
     * Returns {@code true} if the iterators contain equal elements in the same order.
     */
    public static boolean elementsEqual(Iterator<?> iterator1, Iterator<?> iterator2) {
        // Both iterators are consumed up to the first mismatch.
        while (iterator1.hasNext()) {
            if (!iterator2.hasNext()) {
                return false;
            }
            Object o1 = iterator1.next();
            Object o2 = iterator2.next();
            if (!Equality.equal(o1, o2)) {
                return false;
            }
        }
        // If the first iterator ran out first, the lengths differ only when the second still has
        // elements.
        return !iterator2.hasNext();
    }

    /**
     * Advances {@code iterator} one element forward and returns the next element,
     * or returns {@code defaultValue} if there is no next element.
     * {@link Iterables#getFirstOrDefault} is the {@link Iterable} analog to this method.
     *
     */
    public static <T> T getNextOrDefault(Iterator<? extends T> iterator, T defaultValue) {
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }

    /**
     * Returns an iterator containing only {@code value}.
     */
    public static <T> UnmodifiableIterator<T> singletonIterator(T value) {
        return new UnmodifiableIterator<T>() {
            // Flips once on the first next(). After that hasNext() is false and next() throws
            // NoSuchElementException.
            boolean consumed;

            @Override
            public boolean hasNext() {
                return !consumed;
            }

            @Override
            public T next() {
                if (consumed) {
                    throw new NoSuchElementException();
                }
                consumed = true;

                // A null value is returned once like any other value.
                return value;
            }
        };
    }

}
