/*
 * Splits the text at dots, hyphens and underscores into numbers and lower-case words, then
 * compares the two lists position by position, the shorter one padded with zeros. The raw text is
 * kept only for toString.
 */
package com.syvatix.sdk.utils;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A version string such as "5.1.5.5" or "5.3.103-beta" that compares part by part: numeric parts
 * by value, text parts alphabetically (ignoring case), a numeric part above a text part. Trailing
 * zero parts do not count, so "5.1" equals "5.1.0". compareTo returns -1, 0 or 1.
 */
public class ComparableVersion implements Comparable<ComparableVersion> {

    private final String value;
    private final List<Object> items = new ArrayList<>();

    public ComparableVersion(String version) {
        value = version == null ? "" : version;
        // Runs of separators give empty parts, which are skipped, so "1..2" parses like "1.2".
        for (String part : value.trim().split("[.\\-_]")) {
            if (part.isEmpty()) {
                continue;
            }
            // BigInteger keeps very long numeric parts from overflowing; "007" and "7" both become
            // 7.
            if (part.matches("\\d+")) {
                items.add(new BigInteger(part));
            } else {
                items.add(part.toLowerCase());
            }
        }
        // Dropping trailing zeros gives "5.1" and "5.1.0" equal lists, which keeps hashCode in
        // line with equals.
        while (!items.isEmpty() && BigInteger.ZERO.equals(items.get(items.size() - 1))) {
            items.remove(items.size() - 1);
        }
    }

    @Override
    public int compareTo(ComparableVersion other) {
        int size = Math.max(items.size(), other.items.size());
        for (int i = 0; i < size; i++) {
            // A missing part counts as zero: "5.3" against "5.3-beta" compares zero with "beta",
            // so the plain release ranks higher.
            Object a = i < items.size() ? items.get(i) : BigInteger.ZERO;
            Object b = i < other.items.size() ? other.items.get(i) : BigInteger.ZERO;
            int result;
            if (a instanceof BigInteger && b instanceof BigInteger) {
                result = ((BigInteger) a).compareTo((BigInteger) b);
            } else if (a instanceof BigInteger) {
                result = 1;
            } else if (b instanceof BigInteger) {
                result = -1;
            } else {
                result = ((String) a).compareTo((String) b);
            }
            if (result != 0) {
                // Clamped to -1 or 1, since BigInteger and String comparisons may return other
                // magnitudes.
                return result < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ComparableVersion && compareTo((ComparableVersion) o) == 0;
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return value;
    }
}
