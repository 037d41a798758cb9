/*
 * Declares a generic class, parameterized by T, that has no members.
 */
package com.optimizely.callback;

public class ValueHolder<T> {
}
