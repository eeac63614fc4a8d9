// Stand-in for Fresco's NativeMemoryChunk (imagepipeline 1.5.0): the image pipeline keeps each fetched image's
// bytes in such a chunk, which the library holds in its own native library; that library does not load on this
// JVM (every fetch stopped there, and no picture ever reported its load or failure). This one holds the bytes in
// a Java array. The pipeline's other classes are used as served.
package com.facebook.imagepipeline.memory;

import java.io.Closeable;

public class NativeMemoryChunk implements Closeable {
    private final byte[] bytes;
    private boolean closed;

    public NativeMemoryChunk(int size) {
        bytes = new byte[size];
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public int getSize() {
        return bytes.length;
    }

    /** Copies count bytes (as many as fit from offset on) of byteArray from byteArrayOffset in; answers how many. */
    public synchronized int write(int offset, byte[] byteArray, int byteArrayOffset, int count) {
        int n = Math.min(Math.max(0, bytes.length - offset), count);
        System.arraycopy(byteArray, byteArrayOffset, bytes, offset, n);
        return n;
    }

    /** Copies count bytes (as many as there are from offset on) out to byteArray at byteArrayOffset; answers how many. */
    public synchronized int read(int offset, byte[] byteArray, int byteArrayOffset, int count) {
        int n = Math.min(Math.max(0, bytes.length - offset), count);
        System.arraycopy(bytes, offset, byteArray, byteArrayOffset, n);
        return n;
    }

    public synchronized byte read(int offset) {
        return bytes[offset];
    }

    /** Copies count bytes from offset here to otherOffset in other. */
    public synchronized void copy(int offset, NativeMemoryChunk other, int otherOffset, int count) {
        other.write(otherOffset, bytes, offset, count);
    }
}
