package com.lanvonia.framework.utils.base64;

/**
 * Class used to encrypt and decrypt strings so that their values are masked.
 */
public interface Encrypter
{
    /**
     * Encrypt the clear string and return the encrypted representation of its
     * contents as some arbitrary bytes.
     */
    byte[] encrypt(byte[] clearBytes);

    /**
     * Decrypt the cipher represented as some arbitrary bytes and return
     * its original values as an array of bytes.
     */
    byte[] decrypt(byte[] cipherBytes);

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
