package com.yahoo.mobile.client.share.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.EnumSet;
import java.util.Iterator;

/**
 * Provides utility functions for working with {@link EnumSet}.
 *
 */
public class EnumUtilities {

    public static <E extends Enum<E>> EnumSet<E> disableAll(Class<E> enumType) {
        return EnumSet.noneOf(enumType);
    }

    /**
     * Creates an enum set with the specified value encoded in bits.
     *
     * @param bitVector A collection of bits, which specify the state of the enumeration.
     * @param enumType The type of the enumeration.
     * @return Returns an {@link EnumSet<E>} with all states set by the bit vector.
     */
    public static <E extends Enum<E>> EnumSet<E> decode(int bitVector, Class<E> enumType) {
        // cache the elements for the decoder
        E[] elements;
        try {
            // look up the enum's static values() method reflectively
            Method getter = enumType.getMethod("values");
            // values() lists constants in ordinal order, so index i is the constant whose ordinal
            // is i, matching the 1 << ordinal used by encode.
            elements = (E[]) getter.invoke(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // Rethrows the exception raised inside values() itself, not the reflective wrapper.
            throw (RuntimeException) e.getCause();
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }

        // decode the value from the bit vector
        EnumSet<E> enumValue = EnumSet.noneOf(enumType);
        int temp = bitVector;
        while (temp != 0) {
            // Visits set bits from low to high. For example, 0b1010 yields ordinals 1 and 3. A bit
            // at or above the number of constants throws ArrayIndexOutOfBoundsException.
            int i = Integer.numberOfTrailingZeros(temp);
            temp ^= Integer.lowestOneBit(temp);
            enumValue.add(elements[i]);
        }
        return enumValue;
    }

    public static <E extends Enum<E>> EnumSet<E> enableAll(Class<E> enumType) {
        return EnumSet.allOf(enumType);
    }

    /**
     * Encode the specified {@link EnumSet<E>} into an {@link Integer}.
     *
     * @param value The enum value to be encoded.
     * @return Returns the bit vector, which represents the specified value.
     */
    public static <E extends Enum<E>> int encode(EnumSet<E> value) {
        Iterator<E> iter = value.iterator();
        // build the option vector
        int bitVector = 0;
        while (iter.hasNext()) {
            // Java takes int shift counts mod 32, so only enums with at most 32 constants
            // round-trip through encode and decode.
            bitVector |= 1 << iter.next().ordinal();
        }
        return bitVector;
    }
}
