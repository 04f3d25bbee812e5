/*
 * Static helpers shaped like three Guava calls: a null-or-empty string check, a HashMap factory,
 * and a joiner that puts a fixed separator between the string forms of values. Joiner.on makes an
 * immutable joiner whose join overloads take two or more values, an array or an Iterable. A null
 * separator or any null value throws NullPointerException.
 */
package org.pribeno.juiker.response;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The few Guava helpers the SDK uses: Strings.isNullOrEmpty, Joiner.on(...).join(...) and
 * Maps.newHashMap().
 */
public final class Guava {

    private Guava() {
    }

    public static final class Strings {
        private Strings() {
        }

        public static boolean isNullOrEmpty(String string) {
            return string == null || string.isEmpty();
        }
    }

    public static final class Maps {
        private Maps() {
        }

        public static <K, V> HashMap<K, V> newHashMap() {
            return new HashMap<K, V>();
        }
    }

    public static final class Joiner {
        private final String separator;

        private Joiner(String separator) {
            this.separator = separator;
        }

        public static Joiner on(String separator) {
            if (separator == null) {
                throw new NullPointerException();
            }
            return new Joiner(separator);
        }

        public String join(Object first, Object second, Object... rest) {
            StringBuilder builder = new StringBuilder();
            // The two fixed parameters force at least two values, so a separator always appears;
            // with ", " the values a and b give "a, b".
            builder.append(toString(first)).append(separator).append(toString(second));
            for (Object part : rest) {
                builder.append(separator).append(toString(part));
            }
            return builder.toString();
        }

        public String join(Object[] parts) {
            StringBuilder builder = new StringBuilder();
            // The separator goes before every element but the first, so an empty array gives ""
            // and {a, b, c} with "-" gives "a-b-c".
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    builder.append(separator);
                }
                builder.append(toString(parts[i]));
            }
            return builder.toString();
        }

        public String join(Iterable<?> parts) {
            StringBuilder builder = new StringBuilder();
            Iterator<?> iterator = parts.iterator();
            while (iterator.hasNext()) {
                builder.append(toString(iterator.next()));
                // Checking hasNext after each value puts the separator only between values, never
                // after the last.
                if (iterator.hasNext()) {
                    builder.append(separator);
                }
            }
            return builder.toString();
        }

        private static String toString(Object part) {
            // A null value throws instead of being written as the text null.
            if (part == null) {
                throw new NullPointerException();
            }
            return part.toString();
        }
    }
}
