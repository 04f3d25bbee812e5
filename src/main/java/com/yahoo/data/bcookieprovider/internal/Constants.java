package com.yahoo.data.bcookieprovider.internal;

/**
 * Constants shared by the bcookie provider.
 */
public class Constants {
    /** Lifetime of a cookie that must not be kept: it has expired as soon as it is set. */
    public static final long COOKIE_EXPIRED_SECONDS = 0L;

    /** Lifetime of a cookie kept for one year. */
    public static final long ONE_YR_SECONDS = 365L * 24 * 60 * 60;

    /** One day, in milliseconds. */
    public static final long ONE_DAY_MILLISECONDS = 24L * 60 * 60 * 1000;

    /** The 32 symbols of the bcookie's base32 encoding, 5 bits each. */
    public static final char[] ENCODE_ARRAY = "0123456789abcdefghijklmnopqrstuv".toCharArray();

    /** Hex digits, lower case, for hashes. */
    public static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    private Constants() {
    }
}
