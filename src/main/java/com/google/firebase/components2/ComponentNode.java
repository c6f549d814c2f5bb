/*
 * Vertex of a component dependency graph: each node wraps one Component and keeps two separate
 * sets, the nodes it depends on and the nodes that depend on it. Adding to one set never touches
 * the other, so a caller must record both ends of an edge itself.
 */
package com.google.firebase.components2;

import com.google.firebase.components.Component;

import java.util.HashSet;
import java.util.Set;

/**
 * Nodes use identity equality because equals is not overridden, so adding the same node twice
 * keeps one entry.
 */
final class ComponentNode {
  private final Set<ComponentNode> dependencies = new HashSet<>();
  private final Set<ComponentNode> dependents = new HashSet<>();
  private final Component<?> component;

  ComponentNode(Component<?> component) {
    this.component = component;
  }

  final Set<ComponentNode> getDependencies() {
    // Returns the live set, not a copy, so callers see the node's current edges and can change
    // them.
    return dependencies;
  }

  final void addDependency(ComponentNode node) {
    dependencies.add(node);
  }

  final Component<?> getComponent() {
    return component;
  }

  final void addDependent(ComponentNode node) {
    dependents.add(node);
  }

  final void removeDependent(ComponentNode node) {
    dependents.remove(node);
  }

  /**
   * True once every dependent has been removed.
   */
  final boolean isRoot() {
    return dependents.isEmpty();
  }

  final boolean isLeaf() {
    return dependencies.isEmpty();
  }
}
