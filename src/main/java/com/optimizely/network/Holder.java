/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.optimizely.network;

class Holder {
}
