package com.google.firebase.components2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.inject.Provider;

/**
 * Provider implementation that memoizes result of the delegate {@link ComponentFactory}.
 *
 * <p>Drops the delegate once the value has been created.
 */
final class g_2<T> implements Provider<T> {

  /** A sentinel object used to indicate that the component has not yet been initialized. */
  private static final Object a = new Object();

  private volatile Provider<T> c;
  /**
   * The sentinel, not null, marks "not created", so a null result from the factory is also kept.
   */
  private volatile Object b = a;

  g_2(final ComponentFactory<T> factory, final ComponentContainer container) {
    c = () -> factory.create(container);
  }

  @Override
  @SuppressWarnings("unchecked")
  public final T get() {
    // One volatile read serves the fast path after the value exists.
    Object local = b;
    if (local == a) {
      synchronized (this) {
        // Read again under the lock, since another thread may have stored the value while this one
        // waited.
        local = b;
        if (local == a) {
          local = c.get();
          b = local;
          // The delegate is no longer needed once the value exists.
          c = null;
        }
      }
    }
    return (T) local;
  }
}
