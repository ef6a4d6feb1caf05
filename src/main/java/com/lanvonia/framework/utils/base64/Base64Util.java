/*
 * Wraps the net.iharder Base64 codec in static helpers that encode byte arrays to Base64 text and
 * decode it back, using either the standard or the URL-safe alphabet. A decode failure surfaces as
 * IllegalArgumentException, which callers such as the password check catch to reject malformed
 * input. The nested Operation enum pairs each helper with UTF-8 string conversion.
 */
package com.lanvonia.framework.utils.base64;

import java.io.IOException;
import java.nio.charset.Charset;

import net.iharder.Base64;

/**
 * General purpose Base64 encode/decode.
 * <p>
 * See {@link Base64} for options.
 *
 */
public class Base64Util
{
    public static String encodeUrlSafe(byte[] source)
    {
        try {
            return Base64.encodeBytes(source, Base64.URL_SAFE);
        } catch (IOException e) {
            // The URL-safe encode call declares IOException, so it is rethrown unchecked and
            // callers need no checked handling.
            throw new RuntimeException(e);
        }
    }

    public static byte[] decodeUrlSafe(String base64Encoded)
    {
        try
        {
            return Base64.decode(base64Encoded, Base64.URL_SAFE);
        }
        catch (IOException e)
        {
            // Malformed input becomes IllegalArgumentException, and CubePasswordUtil.verify relies
            // on exactly this type to answer false.
            throw new IllegalArgumentException(e);
        }
    }

    public static String encode(byte[] source)
    {
        return Base64.encodeBytes(source);
    }

    public static byte[] decode(String base64Encoded)
    {
        try
        {
            return Base64.decode(base64Encoded);
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException(e);
        }
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Each constant either encodes the UTF-8 bytes of its input or decodes its input and reads the
     * bytes as UTF-8, by calling the static method of the same name.
     */
    private static enum Operation
    {
        encodeUrlSafe
        {
            public String execute(String input)
            {
                byte[] bytes = input.getBytes(UTF8);
                return Base64Util.encodeUrlSafe(bytes);
            }
        },
        encode
        {
            public String execute(String input)
            {
                byte[] bytes = input.getBytes(UTF8);
                return Base64Util.encode(bytes);
            }
        },
        decodeUrlSafe
        {
            public String execute(String input)
                throws IOException
            {
                byte[] bytes = Base64Util.decodeUrlSafe(input);
                return new String(bytes, UTF8);
            }
        },
        decode
        {
            public String execute(String input)
                throws IOException
            {
                byte[] bytes = Base64Util.decode(input);
                return new String(bytes, UTF8);
            }
        };

        public abstract String execute(String input) throws IOException;
    }
}
