/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.velvozo.mobile;

public final class AppConstants {

}
