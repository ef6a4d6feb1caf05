/*
 * Small byte-array slicing and joining helpers built on Arrays.copyOfRange, Arrays.copyOf and
 * System.arraycopy.
 */
package com.lanvonia.framework.utils.base64;

import java.util.Arrays;

/**
 * Byte array helpers for CubePasswordUtil.
 */
public class ByteArrayUtil
{
    /**
     * The bytes from beginIndex up to, not including, endIndex.
     */
    public static byte[] subArray(byte[] bytes, int beginIndex, int endIndex)
    {
        // Throws when beginIndex is below 0 or past the length, or when endIndex is below
        // beginIndex; an endIndex past the end pads the result with zeros.
        return Arrays.copyOfRange(bytes, beginIndex, endIndex);
    }

    /**
     * The bytes from beginIndex to the end.
     */
    public static byte[] subArray(byte[] bytes, int beginIndex)
    {
        return subArray(bytes, beginIndex, bytes.length);
    }

    /**
     * The bytes of a followed by the bytes of b.
     */
    public static byte[] combineArrays(byte[] a, byte[] b)
    {
        // copyOf gives a's bytes followed by b.length zeros, which arraycopy then overwrites with
        // b; e.g. {1,2} and {3} give {1,2,3}.
        byte[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }
}
