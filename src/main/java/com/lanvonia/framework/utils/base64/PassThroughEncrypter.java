/*
 * Implements Encrypter as an identity: encrypt and decrypt return the very array they receive, so
 * the text encrypter's output is only URL-safe Base64 of the UTF-8 text.
 */
package com.lanvonia.framework.utils.base64;

/**
 * This implementation simply does not encrypt the reuslts.
 */
public class PassThroughEncrypter implements Encrypter
{
    public PassThroughEncrypter()
    {
    }

    @Override
    public byte[] decrypt(byte[] cipherBytes)
    {
        return cipherBytes;
    }

    @Override
    public byte[] encrypt(byte[] clearBytes)
    {
        return clearBytes;
    }

    @Override
    public String toString()
    {
        return "[pass-through]";
    }

    @Override
    public String getDecryptDescription()
    {
        return "[leave encrypted]";
    }

    @Override
    public String getEncryptDescription()
    {
        return "[leave unencrypted]";
    }
}
