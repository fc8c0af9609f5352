/*
 * Computes a 64-bit hash over a prefix of a byte array. The body is mixed eight bytes at a time,
 * the leftover bytes are folded in, and a final shift-multiply pass scatters the bits. The String
 * overload hashes the bytes in the platform default charset.
 */
package com.calvidor.lib.utils.device.custom;

public class MHash {

    public static long hash64(String key) {
        if (key == null || key.length() == 0) {
            return 0;
        }
        byte[] data = key.getBytes();
        return hash64(data, data.length);
    }

    public static long hash64(byte[] data, int length) {
        if (data == null || data.length == 0 || length == 0) {
            return 0;
        }
        long m = 0xc6a4a7935bd1e995L;
        long h = (m * length) ^ 0xe17a1465L;
        int r = 47;
        // length8 is length rounded down to a multiple of 8; for example, length 13 gives one
        // 8-byte block and 5 leftover bytes that the switch handles.
        int length8 = length & ~7;
        int len = 0;
        /**
         * 8个字节计算一次hash，每 8 个字节的hash结果在和h聚合计算hash
         */
        for (int i = 0; i < length8; i += 8, len += 8) {
            // Bytes are read little-endian. The top byte needs no 0xff mask because shifting it by
            // 56 discards its sign-extension bits.
            long k = (((long) (data[len + 7])) << 56)
                    + (((long) (data[len + 6] & 0xff)) << 48)
                    + (((long) (data[len + 5] & 0xff)) << 40)
                    + (((long) (data[len + 4] & 0xff)) << 32)
                    + (((long) (data[len + 3] & 0xff)) << 24)
                    + (((long) (data[len + 2] & 0xff)) << 16)
                    + (((long) (data[len + 1] & 0xff)) << 8)
                    + (((long) (data[len] & 0xff)) << 0);
            k *= m;
            k ^= k >>> r;
            k *= m;
            h ^= k;
            h *= m;
        }
        /**
         * 剩余的数据用于聚合
         */
        int switchInt = length & 7;
        switch (switchInt) {
            // Cases fall through on purpose so that every leftover byte is XORed in, with the
            // single multiply under case 1.
            case 7:
                h ^= (long) (data[len + 6] & 0xff) << 48;
            case 6:
                h ^= (long) (data[len + 5] & 0xff) << 40;
            case 5:
                h ^= (long) (data[len + 4] & 0xff) << 32;
            case 4:
                h ^= (long) (data[len + 3] & 0xff) << 24;
            case 3:
                h ^= (long) (data[len + 2] & 0xff) << 16;
            case 2:
                h ^= (long) (data[len + 1] & 0xff) << 8;
            case 1:
                h ^= (long) (data[len] & 0xff) << 0;
                h *= m;
        }
        h ^= h >>> r;
        h *= m;
        h ^= h >>> r;
        return h;
    }
}
