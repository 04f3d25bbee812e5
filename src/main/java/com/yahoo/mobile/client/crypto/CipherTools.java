/*
 * Wraps streams in AES/CBC/PKCS5Padding cipher streams, encrypting on write and decrypting on
 * read. Each wrapper gets a freshly initialised Cipher from createCipher. All of them share the
 * same static key and IV specs, so decrypt reads back what encryptStream wrote.
 */
package com.yahoo.mobile.client.crypto;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the AES key and IV specs.
 */
public class CipherTools implements ICipherTools {

    private final Context appContext;

    private static final String tag = CipherTools.class.getSimpleName();

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    // Placeholder AES-256 key.
    private static final byte[] keyBytes = new byte[32];

    /**
     * Holds 16 bytes, the AES block size that a CBC IV must have.
     */
    private static final byte[] ivBytes = new byte[] { 4, -76, -88, 100, 29,
            52, -89, -105, -86, 5, -79, 74, -107, 123, -59, 48 };

    public static final SecretKeySpec secretKey =
            new SecretKeySpec(keyBytes, "AES");

    public static final IvParameterSpec ivSpec =
            new IvParameterSpec(ivBytes);

    public CipherTools(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public InputStream decrypt(InputStream stream) {
        return new CipherInputStream(stream, createCipher(Cipher.DECRYPT_MODE));
    }

    @Override
    public OutputStream encryptStream(OutputStream stream) {
        return new CipherOutputStream(stream, createCipher(Cipher.ENCRYPT_MODE));
    }

    /**
     * A new Cipher per call keeps streams from sharing cipher state. A GeneralSecurityException
     * from lookup or init becomes an unchecked IllegalStateException, so the interface methods
     * declare no checked exceptions.
     */
    private static Cipher createCipher(int mode) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, secretKey, ivSpec);
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Cipher " + TRANSFORMATION + " is not available", e);
        }
    }
}
