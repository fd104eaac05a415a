/*
 * An empty abstract layer that only extends SetBase.
 */
package collect;

abstract class SortedSetShim<E> extends SetBase<E> {

}
