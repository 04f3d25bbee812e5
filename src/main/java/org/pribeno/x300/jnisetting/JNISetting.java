package org.pribeno.x300.jnisetting;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Settings that the native library held: the local passwords and the reversible encoding of the
 * account values kept in preferences. The native library is not part of this build, so the
 * secrets are placeholders to be filled in for a real deployment, and the encoding is Base64.
 */
public class JNISetting {

    private static final String JUIKER_PASSWORD = "YOUR_JUIKER_PASSWORD";
    private static final String HASH_NUMBER = "YOUR_HASH_NUMBER";

    private static final JNISetting INSTANCE = new JNISetting();

    private JNISetting() {
    }

    public static JNISetting getInstance() {
        return INSTANCE;
    }

    public static String getJuikerPassword() {
        return JUIKER_PASSWORD;
    }

    public static String getHashNumber() {
        return HASH_NUMBER;
    }

    /**
     * The IM API account as configured; it is used as given.
     */
    public static String getAuthorizationAccount(String account) {
        return account;
    }

    /**
     * The IM API password as configured; it is used as given.
     */
    public static String getAuthorizationPassword(String password) {
        return password;
    }

    /**
     * Encodes a value before it is stored; doDecode gives it back.
     */
    public static String doEncode(String value) {
        if (value == null) {
            return null;
        }
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String doDecode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }
}
