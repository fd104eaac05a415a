package app.math;

/**
 * Common superclass of {@link Ints}; it holds no members of its own.
 */
public abstract class IntsBase {
}
