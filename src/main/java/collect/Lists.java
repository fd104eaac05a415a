package collect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

import base.Equality;
import base.Preconditions;

/**
 *
 * Static utility methods pertaining to {@link List} instances.
 *
 */

public abstract class Lists {

    /**
     * Implementation of {@link List#equals(Object)}: both lists must have the same size and
     * equal elements, compared with {@link Equality}, in the same order.
     *
     */
    static boolean listEquals(List<?> list, Object obj) {
        // The list is checked for null before the identity test. A null obj is not a List, so it
        // yields false.
        if (obj == Preconditions.checkNotNull(list)) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }

        List<?> other = (List<?>) obj;
        int size = list.size();
        // Comparing sizes first means the loop below never indexes past either list's end.
        if (size != other.size()) {
            return false;
        }

        // Both lists must be RandomAccess, because get(i) on a linked list costs linear time per
        // call.
        if (list instanceof RandomAccess && other instanceof RandomAccess) {
            // index access avoids creating iterators
            for (int i = 0; i < size; i++) {
                if (!Equality.equal(list.get(i), other.get(i))) {
                    return false;
                }
            }

            return true;
        } else {
            return Iterators.elementsEqual(list.iterator(), other.iterator());
        }
    }

    /**
     * Returns the index of the first occurrence of the specified element in the
     * specified list, or -1 if the specified element is not contained in the
     * list.
     *
     */
    static int indexOf(List<?> list, Object element) {
        if (list instanceof RandomAccess) {
            return indexOfRandomAccess(list, element);
        } else {

            ListIterator<?> listIterator = list.listIterator();
            while (listIterator.hasNext()) {
                if (Equality.equal(element, listIterator.next())) {
                    // After next(), previousIndex() is the index of the element just returned.
                    return listIterator.previousIndex();
                }
            }
            return -1;
        }
    }

    private static int indexOfRandomAccess(List<?> list, Object element) {
        final int size = list.size();
        // Null is matched with ==, so equals is never called on a null element.
        if (element == null) {
            for (int i = 0; i < size; i++) {
                if (list.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = 0; i < size; i++) {
                // The searched element's equals decides the match, not the list element's.
                if (element.equals(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index of the last occurrence of the specified element in the
     * specified list, or -1 if the specified element is not contained in the
     * list.
     *
     */
    static int lastIndexOf(List<?> list, Object element) {
        if (list instanceof RandomAccess) {
            return lastIndexOfRandomAccess(list, element);
        }

        // The iterator starts past the last element, so the search runs backwards and finds the
        // last occurrence first.
        ListIterator<?> listIterator = list.listIterator(list.size());
        while (listIterator.hasPrevious()) {
            if (Equality.equal(element, listIterator.previous())) {
                // After previous(), nextIndex() is the index of the element just returned.
                return listIterator.nextIndex();
            }
        }
        return -1;
    }

    private static int lastIndexOfRandomAccess(List<?> list, Object element) {
        if (element == null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null) {
                    return i;
                }
            }
        } else {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (element.equals(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Creates a <i>mutable</i>, empty {@code ArrayList} instance.
     *
     */
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList<E>();
    }

    /**
     * Creates a resizable {@code ArrayList<E>} instance containing the remaining elements of
     * the given iterator, in order.
     *
     * @param elements the elements that the list should contain, in order
     * @return a newly created {@code ArrayList}
     */
    public static <E> ArrayList<E> newArrayListFrom(Iterator<? extends E> elements) {
        ArrayList<E> list = newArrayList();
        // Leaves the given iterator exhausted.
        Iterators.addAll(list, elements);
        return list;
    }

}
