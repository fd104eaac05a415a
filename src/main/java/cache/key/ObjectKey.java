package cache.key;

import cachekey.CacheKey;

import util.Preconditions;

import java.security.MessageDigest;

/**
 * Key wrapping an arbitrary object. Equality and hash both delegate to that object.
 */
public final class ObjectKey implements CacheKey {
    private final Object object;

    public ObjectKey(Object obj) {
        this.object = Preconditions.checkNotNull(obj);
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // The digest uses toString bytes. Objects with equal toString output therefore produce the
        // same digest even when equals says they differ.
        messageDigest.update(this.object.toString().getBytes(CacheKey.CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.object.equals(((ObjectKey) obj).object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.object + "}";
    }
}
