package com.lanvonia.framework.utils.base64;

/**
 * Encrypt and decrypt arbitrary strings.
 */
public interface TextEncrypter
{
    /**
     * Encrypt the given text and return its corresponding encrypted version.
     */
    String encrypt(String clearText);

    /**
     * Decrypt some encrypted text and return its original value.
     */
    String decrypt(String cipherText);

    /**
     * Human readable description of what the decryption step will do.
     *
     * @return An english string.
     */
    String getDecryptDescription();

    /**
     * Human readable description of what the encryption step will do.
     *
     * @return An english string.
     */
    String getEncryptDescription();
}
