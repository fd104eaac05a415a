package collect;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.NavigableSet;

import base.Preconditions;

/**
 * A {@link NavigableSet} whose contents never change.
 */
@SuppressWarnings("serial")
public abstract class ImmutableSortedSet<E> extends SortedSetBase<E> implements NavigableSet<E>, SortedSetContract<E> {

    /**
     * Built on the first call to descendingSet and linked both ways, so the descending set's own
     * descendingSet returns this set. Transient, so it is rebuilt on demand after deserialization.
     */
    transient ImmutableSortedSet<E> descending;

    /**
     * Part of the set's identity: emptySet shares a single instance only for natural ordering.
     */
    final transient Comparator<? super E> comparator;

    ImmutableSortedSet(Comparator<? super E> comparator) {
        this.comparator = comparator;
    }

    /**
     * Returns an immutable sorted set of the given elements, ordered by the given comparator.
     */
    public static <E> ImmutableSortedSet<E> copyOf(Comparator<? super E> comparator, Collection<? extends E> elements) {
        // A Collection is accepted here, so an already sorted immutable set with the same ordering
        // can be returned unchanged.
        return copyOfIterable(comparator, elements);
    }

    @SuppressWarnings("unchecked")
    static <T> RegularSortedSet<T> emptySet(Comparator<? super T> comparator) {
        // Only the natural ordering gets the shared empty instance. Any other comparator needs its
        // own empty set, because comparator() must return it.
        if (NaturalOrdering.natural().equals(comparator)) {
            return (RegularSortedSet<T>) RegularSortedSet.NATURAL_EMPTY_SET;
        } else {
            return new RegularSortedSet<T>(ImmutableList.<T>emptyList(), comparator);
        }
    }

    @SuppressWarnings("unchecked")
    int compare(E e1, E e2) {
        return compareWithComparator(comparator, e1, e2);
    }

    @SuppressWarnings("unchecked")
    static int compareWithComparator(Comparator<?> cmp, Object a, Object b) {
        // The set only holds elements of type E, so treating the comparator
        // as a Comparator<Object> is safe here.
        Comparator<Object> unsafeCmp = (Comparator<Object>) cmp;
        return unsafeCmp.compare(a, b);
    }

    /**
     * Sorts the first {@code n} entries of {@code contents} with the given comparator, drops
     * duplicates and wraps the remaining entries in a new set. The array is modified in place.
     */
    @SuppressWarnings("unchecked")
    static <E> ImmutableSortedSet<E> construct(Comparator<? super E> comparator, int n, Object... contents) {
        // With n == 0 the array is never checked or sorted, so null entries are allowed there.
        if (n == 0) {
            return emptySet(comparator);
        }
        ObjectArrays.checkElementsNotNull(contents, n);
        // Only the first n slots are sorted. Slots from n up to the array end are never read.
        Arrays.sort((E[]) contents, 0, n, comparator);
        // The first sorted element is always kept. Each later one is compared only with the last
        // kept element, which is enough once equal elements are adjacent. Example: [a, a, b, b, c]
        // keeps three, giving [a, b, c].
        int uniques = 1;
        for (int i = 1; i < n; i++) {
            Object cur = contents[i];
            Object prev = contents[uniques - 1];
            if (comparator.compare((E) cur, (E) prev) != 0) {
                contents[uniques++] = cur;
            }
        }
        // Clears the slots that held dropped duplicates so the set does not keep them reachable.
        Arrays.fill(contents, uniques, n, null);
        // Trims the array only when more than half of it would be unused. Example: length 10 with
        // 4 unique elements is copied to length 4; with 6 unique elements it is kept.
        if (uniques < contents.length / 2) {
            contents = Arrays.copyOf(contents, uniques);
        }
        return new RegularSortedSet<E>(ImmutableList.<E>asList((E[]) contents, uniques), comparator);
    }

    /**
     * Returns an immutable set containing the given contents, sorted by the given comparator.
     * An immutable sorted set that is already ordered by the comparator and is not a partial
     * view is returned as it is.
     */
    public static <E> ImmutableSortedSet<E> copyOfIterable(Comparator<? super E> comparator, Iterable<? extends E> contents) {
        @SuppressWarnings("unchecked")
        Comparator<Object> unsafeComparator = (Comparator<Object>) comparator;
        // Rejects a null comparator before either path can use it.
        Preconditions.checkNotNull(comparator);
        if (SortedIterables.isOrderedBy(unsafeComparator, contents) && contents instanceof ImmutableSortedSet) {
            @SuppressWarnings("unchecked")
            ImmutableSortedSet<E> result = (ImmutableSortedSet<E>) contents;
            // Only a set that is not a partial view is returned as is. A partial view is copied
            // into a new array below.
            boolean isSubset = !result.isPartialView();
            if (isSubset) {
                return result;
            }
        }
        // The array length is the element count, which construct takes as n.
        Object[] array = Iterables.toArray2(contents);
        return construct(comparator, array.length, array);
    }

    /**
     * {@inheritDoc}
     *
     * <p>The descending view is built once and linked back to this set.
     */
    @Override
    public ImmutableSortedSet<E> descendingSet() {
        ImmutableSortedSet<E> result = descending;
        if (result == null) {
            result = descending = createDescendingSet();
            result.descending = this;
        }
        return result;
    }

    abstract ImmutableSortedSet<E> createDescendingSet();

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ImmutableSortedSet<E> headSet(E toElement) {
        return headSet(toElement, false);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ImmutableSortedSet<E> headSet(E toElement, boolean inclusive) {
        // Null bounds are rejected here, before the subclass sees them.
        return createHeadSet(Preconditions.checkNotNull(toElement), inclusive);
    }

    abstract ImmutableSortedSet<E> createHeadSet(E toElement, boolean inclusive);

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ImmutableSortedSet<E> subSet(E fromElement, E toElement) {
        return subSet(fromElement, true, toElement, false);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ImmutableSortedSet<E> subSet(E fromElement, boolean fromInclusive, E toElement, boolean toInclusive) {
        Preconditions.checkNotNull(fromElement);
        Preconditions.checkNotNull(toElement);
        // Equal bounds are allowed. A lower bound that sorts after the upper bound is rejected.
        Preconditions.checkArgument(comparator.compare(fromElement, toElement) <= 0);
        return createSubSet(fromElement, fromInclusive, toElement, toInclusive);
    }

    abstract ImmutableSortedSet<E> createSubSet(E fromElement, boolean fromInclusive, E toElement, boolean toInclusive);

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ImmutableSortedSet<E> tailSet(E fromElement) {
        return tailSet(fromElement, true);
    }

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public ImmutableSortedSet<E> tailSet(E fromElement, boolean inclusive) {
        return createTailSet(Preconditions.checkNotNull(fromElement), inclusive);
    }

    abstract ImmutableSortedSet<E> createTailSet(E fromElement, boolean inclusive);

    /**
     * {@inheritDoc}
     *
     */
    @Override
    public Comparator<? super E> comparator() {
        return comparator;
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final E pollFirst() {
        throw new UnsupportedOperationException();
    }

    /**
     * {@inheritDoc}
     *
     * @throws UnsupportedOperationException always
     */
    @Override
    public final E pollLast() {
        throw new UnsupportedOperationException();
    }

}
