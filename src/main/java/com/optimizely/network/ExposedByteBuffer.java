/*
 * Gives direct access to the stream's internal array and its valid length, so callers can read the
 * bytes without the copy toByteArray makes.
 */
package com.optimizely.network;

import java.io.ByteArrayOutputStream;

class ExposedByteBuffer extends ByteArrayOutputStream {
    final byte[] getBuffer() {
        return buf;
    }

    final int getCount() {
        return count;
    }
}
