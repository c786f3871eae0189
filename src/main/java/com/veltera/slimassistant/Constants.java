/*
 * Declares an empty final class with no fields, methods or constructor.
 */
package com.veltera.slimassistant;

public final class Constants
{
}
