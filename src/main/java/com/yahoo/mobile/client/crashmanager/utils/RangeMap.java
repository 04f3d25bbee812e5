/*
 * Keeps ranges in a TreeMap keyed by base address, so a lookup takes the range with the greatest
 * base at or below the address and then checks that the address lies before that range's end.
 */
package com.yahoo.mobile.client.crashmanager.utils;

import java.math.BigInteger;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps address ranges [base, base + size) to entries and finds the range holding an address.
 */
public class RangeMap {

    public static final class Range {
        private final BigInteger base;
        private final BigInteger size;
        private final String entry;

        Range(BigInteger base, BigInteger size, String entry) {
            this.base = base;
            this.size = size;
            this.entry = entry;
        }

        public BigInteger base() {
            return base;
        }

        public BigInteger size() {
            return size;
        }

        public String entry() {
            return entry;
        }
    }

    /**
     * Keyed by base, so a second putRange with the same base replaces the first range.
     */
    private final TreeMap<BigInteger, Range> ranges = new TreeMap<>();

    public void putRange(BigInteger base, BigInteger size, String entry) {
        ranges.put(base, new Range(base, size, entry));
    }

    /**
     * The range holding the address, or null when none does.
     */
    public Range getRange(BigInteger address) {
        Map.Entry<BigInteger, Range> floor = ranges.floorEntry(address);
        if (floor == null) {
            return null;
        }
        Range range = floor.getValue();
        // The end is exclusive: with base 0x1000 and size 0x100, 0x10ff is found and 0x1100 gives
        // null. Only the floor range is checked, so a lower range reaching past it is not
        // returned.
        return address.compareTo(range.base.add(range.size)) < 0 ? range : null;
    }
}
