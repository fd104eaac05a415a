/*
 * An empty abstract layer that only extends ImmutableSetBase.
 */
package collect;

abstract class SortedSetBase<E> extends ImmutableSetBase<E> {

}
