/*
 * Produces random strings of a fixed length, drawing each character independently from a symbol
 * set with a supplied Random. The shorter constructors fall back to the 62 alphanumeric symbols, a
 * SecureRandom and length 21.
 */
package org.pribeno.util;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

public class RandomStringHelper {

  public static final String digits = "0123456789";
  public static final String upper = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  public static final String lower = upper.toLowerCase(Locale.ROOT);

  /**
   * A-Z a-z 0-9.
   */
  public static final String alphanum = upper + lower + digits;

  private final Random random;

  private final char[] symbols;

  private final char[] buf;

  public RandomStringHelper(int length, Random random, String symbols) {
    // Rejects lengths below 1 and symbol sets under 2 characters with IllegalArgumentException.
    if (length < 1) throw new IllegalArgumentException();
    if (symbols.length() < 2) throw new IllegalArgumentException();
    this.random = Objects.requireNonNull(random);
    this.symbols = symbols.toCharArray();
    this.buf = new char[length];
  }

  /**
   * Create an alphanumeric string generator.
   */
  public RandomStringHelper(int length, Random random) {
    this(length, random, alphanum);
  }

  /**
   * Create an alphanumeric strings from a secure generator.
   */
  public RandomStringHelper(int length) {
    this(length, new SecureRandom());
  }

  /**
   * Create 21-character alphanumeric strings from a secure generator.
   */
  public RandomStringHelper() {
    this(21);
  }

  public String nextString() {
    // Refills the same buffer on every call; nextInt(62) over alphanum maps 0 to 'A', 26 to 'a'
    // and 61 to '9'.
    for (int idx = 0; idx < buf.length; ++idx)
      buf[idx] = symbols[random.nextInt(symbols.length)];
    return new String(buf);
  }
}
