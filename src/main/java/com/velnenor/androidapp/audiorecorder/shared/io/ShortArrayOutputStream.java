package com.velnenor.androidapp.audiorecorder.shared.io;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Buffers 16-bit PCM, written as shorts or as little-endian bytes, and hands it back in either
 * form. Its size counts samples.
 */
public class ShortArrayOutputStream extends ByteArrayOutputStream {

    @Override
    public void write(byte[] data) {
        write(data, 0, data.length);
    }

    /**
     * @param data samples, each written as two little-endian bytes.
     */
    public void write(short[] data) {
        ByteBuffer buffer = ByteBuffer.allocate(data.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.asShortBuffer().put(data);
        write(buffer.array(), 0, buffer.capacity());
    }

    /**
     * @return the buffered bytes read as little-endian samples; an odd last byte is left out.
     */
    public short[] toShortArray() {
        short[] samples = new short[size()];
        ByteBuffer.wrap(buf, 0, count).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /**
     * @return the number of buffered samples.
     */
    @Override
    public synchronized int size() {
        return count / 2;
    }
}
