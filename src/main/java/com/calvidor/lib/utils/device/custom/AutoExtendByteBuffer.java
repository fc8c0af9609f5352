/*
 * Collects ints, floats and string bytes into a heap ByteBuffer that grows by doubling before each
 * write. It then exposes the raw backing array, the write position and a 64-bit hash of the
 * written bytes through MHash.
 */
package com.calvidor.lib.utils.device.custom;

import java.nio.ByteBuffer;

/**
 * 自动扩展Buffer
 *
 */
public class AutoExtendByteBuffer {
    private ByteBuffer mBuffer;

    public AutoExtendByteBuffer(int initialCapacity) {
        mBuffer = ByteBuffer.allocate(initialCapacity > 16 ? initialCapacity : 16);
    }

    /**
     * Doubles the capacity until position plus len fits, then copies the written bytes across. For
     * example, with capacity 16 and position 14, putInt needs 18, so the capacity becomes 32 and
     * the position stays 14.
     */
    private void ensureSize(int len) {
        int position = mBuffer.position();
        int capacity = mBuffer.capacity();
        position = len + position;
        if (position > capacity) {
            while (position > capacity) {
                capacity <<= 1;
            }
            ByteBuffer allocate = ByteBuffer.allocate(capacity);
            mBuffer.flip();
            allocate.put(mBuffer);
            mBuffer = allocate;
        }
    }

    public void putInt(int value) {
        ensureSize(Integer.BYTES);
        mBuffer.putInt(value);
    }

    public void putFloat(float value) {
        ensureSize(Float.BYTES);
        mBuffer.putFloat(value);
    }

    public void putString(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        byte[] bytes = s.getBytes();
        ensureSize(bytes.length);
        mBuffer.put(bytes);
    }

    public final byte[] array() {
        return mBuffer.array();
    }

    public final int position() {
        return mBuffer.position();
    }

    public long getLongHash() {
        return MHash.hash64(mBuffer.array(), mBuffer.position());
    }

}
