/*
 * Defers the ComponentFactory call until the first get(), then returns that same value on every
 * later call from any thread. It uses double-checked locking on the volatile instance field, with
 * the sentinel telling "not built yet" apart from a built null.
 */
package com.google.firebase.components2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;

/**
 * Provider implementation that memoizes result of the delegate {@link ComponentFactory}.
 *
 * <p>Drops the delegate once the value has been created.
 */
final class Lazy<T> implements Provider<T> {

  /** A sentinel object used to indicate that the component has not yet been initialized. */
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider<T> provider;
  /**
   * The sentinel, not null, marks "not created", so a null result from the factory is also kept.
   */
  private volatile Object instance = UNINITIALIZED;

  Lazy(final ComponentFactory<T> factory, final ComponentContainer container) {
    provider = () -> factory.create(container);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final T get() {
    // One volatile read serves the fast path after the value exists.
    Object local = instance;
    if (local == UNINITIALIZED) {
      synchronized (this) {
        // Read again under the lock, since another thread may have stored the value while this one
        // waited.
        local = instance;
        if (local == UNINITIALIZED) {
          // Runs under the lock and only while instance still holds the sentinel, so the factory
          // is called at most once; if it throws, instance stays unset and the next get() tries
          // again.
          local = provider.get();
          instance = local;
          // The delegate is no longer needed once the value exists.
          provider = null;
        }
      }
    }
    return (T) local;
  }
}
