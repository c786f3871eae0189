/*
 * Declares one refresh callback with no arguments, for implementers to provide.
 */
package com.veltera.slimassistant;

public interface Refreshable {
    public abstract void refresh();
}
