package com.lanvonia.framework.utils.base64;

import java.nio.charset.Charset;

/**
 * For encrypting text, we utilize this class. It applies
 * the following operations to convert text into format that is safe
 * for storage as text without further conversion:
 *
 * A string is converted to bytes, encrypted and
 * then URL-safe Base 64 encoded.
 */
public class UrlSafeBase64TextEncrypter
{
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * One static encrypter serves every call. With pass-through, the output is just URL-safe
     * Base64 of the UTF-8 text.
     */
    private static Encrypter encrypter = new PassThroughEncrypter();

    /**
     * Instances hold no state; every operation is static.
     */
    public UrlSafeBase64TextEncrypter()
    {
        super();
    }

    /**
     * Encrypt the given text to its encrypted version and also encode
     * any bytes it generates using Base64's URL/filename safe scheme.
     * <p/>
     * Output should be little more than regular text (not binary or special characters).
     *
     * @param clearText Text to be encrypted.
     * @return Encrypted version of it.
     */
    public static String encrypt(String clearText)
    {
        // UTF-8 is used on both sides, so encrypt followed by decrypt returns the original text.
        byte[] clearBytes = clearText.getBytes(UTF8);
        byte[] cipherBytes = encrypter.encrypt(clearBytes);
        String cipherText = Base64Util.encodeUrlSafe(cipherBytes);

        return cipherText;
    }

    /**
     * Decrypt the given encrypted text by first removing the Base64
     * encoding and then applying the given decryption scheme.
     *
     * @param cipherText Text to be decrypted.
     * @return Decrypted version of it.
     */
    public static String decrypt(String cipherText)
    {
        byte[] cipherBytes = null;
        try
        {
            // A decoding failure is ignored here, and cipherBytes stays null.
            cipherBytes = Base64Util.decodeUrlSafe(cipherText);
        }
        catch (Exception e)
        {
            // ignore
        }
        byte[] clearBytes = encrypter.decrypt(cipherBytes);
        String clearText = new String(clearBytes, UTF8);

        return clearText;
    }

    public static void main(String[] args)
            throws Exception
    {
        System.out.println(decrypt("OTc3OTk3NTIwNg=="));
        System.out.println(encrypt("services@mail.example"));
    }
}
