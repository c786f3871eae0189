/*
 * Lists three kinds of tracker as constants with no behaviour of their own.
 */
package com.veltera.slimassistant;

public enum TrackerType {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
}
