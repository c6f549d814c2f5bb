/*
 * Wraps a Throwable in a weak reference that can serve as a hash key. The identity hash is taken
 * once in the constructor, so hashCode never changes, and equals compares that hash and then the
 * referents. Registering with the queue lets whoever holds the queue find keys whose referent has
 * been collected and remove them.
 */
package com.google.android.gms.internal.stable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

/**
 * Weak reference to a throwable that can be used as a hash key, because equality and hash do not
 * change when the referent is collected.
 */
final class WeakKey extends WeakReference<Throwable> {

    /**
     * Identity hash of the referent, taken when the reference is created.
     */
    private final int hash;

    /**
     * Constructs a weak reference to {@code referent}, and registers it with {@code q}.
     */
    public WeakKey(Throwable referent, ReferenceQueue<Throwable> q) {
        // The null check has to come after this call, since a constructor must start with it.
        super(referent, q);

        if (referent == null) {
            throw new NullPointerException("The referent cannot be null");
        }

        // The hash is taken now so that hashCode stays the same after get() starts returning null.
        this.hash = System.identityHashCode(referent);
    }

    /**
     * Equal when the other reference has the same identity hash and points to the same throwable.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj != null && obj.getClass() == getClass()) {
            if (this == obj) {
                return true;
            }
            WeakKey that = (WeakKey) obj;
            // Once both referents are collected, get() returns null on each, so two cleared keys
            // with the same stored hash compare equal. A cleared key never equals a live one,
            // because null differs from the live throwable.
            return this.hash == that.hash && get() == that.get();
        }
        return false;
    }

    /**
     * Identity hash of the referent taken at construction.
     */
    @Override
    public final int hashCode() {
        return this.hash;
    }
}
