package com.google.firebase.components2;

import com.google.firebase.components.Component;

import java.util.HashSet;
import java.util.Set;

/**
 * Nodes use identity equality because equals is not overridden, so adding the same node twice
 * keeps one entry.
 */
final class f_2 {
  private final Set<f_2> b = new HashSet<>();
  private final Set<f_2> c = new HashSet<>();
  private final Component<?> a;

  f_2(Component<?> a) {
    this.a = a;
  }

  final Set<f_2> a() {
    return b;
  }

  final void a(f_2 node) {
    b.add(node);
  }

  final Component<?> b() {
    return a;
  }

  final void b(f_2 node) {
    c.add(node);
  }

  final void c(f_2 node) {
    c.remove(node);
  }

  /**
   * True once every node in c has been removed.
   */
  final boolean c() {
    return c.isEmpty();
  }

  final boolean d() {
    return b.isEmpty();
  }
}
