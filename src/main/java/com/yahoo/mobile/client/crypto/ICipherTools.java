package com.yahoo.mobile.client.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encrypts and decrypts streams, as CipherTools does with its AES key.
 */
public interface ICipherTools {

    /**
     * Wraps the stream so that what is read from it is decrypted.
     */
    InputStream decrypt(InputStream stream);

    /**
     * Wraps the stream so that what is written to it is encrypted.
     */
    OutputStream encryptStream(OutputStream stream);
}
