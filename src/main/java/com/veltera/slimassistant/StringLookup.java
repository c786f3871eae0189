package com.veltera.slimassistant;

/**
 * Declares a single lookup that returns a label string for an integer id.
 */
public interface StringLookup {
 public String getLabel(int id);
}
