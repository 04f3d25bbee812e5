/*
 * Uses reflection to dump a class as text lines. collectConstants reads each public static final
 * field. collectStaticGetters calls each public static no-argument get or is method. A value that
 * cannot be read is written as "N/A", so the name still appears.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * Writes the constants or the static getters of a class as "name=value" lines.
 */
public final class ReflectionCollector {
    private ReflectionCollector() {
    }

    public static String collectConstants(Class<?> someClass) {
        // Lines carry no prefix.
        return collectConstants(someClass, null);
    }

    /**
     * Each public static final field; with a prefix the lines read "prefix.name=value".
     */
    public static String collectConstants(Class<?> someClass, String prefix) {
        StringBuilder out = new StringBuilder();
        // getFields returns inherited public fields as well as the class's own.
        for (Field field : someClass.getFields()) {
            int modifiers = field.getModifiers();
            if (!Modifier.isStatic(modifiers) || !Modifier.isFinal(modifiers)) {
                continue;
            }
            if (prefix != null) {
                out.append(prefix).append('.');
            }
            out.append(field.getName()).append('=');
            try {
                // The field is static, so no instance is needed and null is passed.
                Object value = field.get(null);
                // Object arrays are expanded, so a String[] of "a" and "b" prints "[a, b]".
                // Primitive arrays fall through to their default toString.
                out.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            } catch (IllegalAccessException e) {
                out.append("N/A");
            }
            out.append('\n');
        }
        return out.toString();
    }

    /**
     * The value of each public static get*() or is*() method without parameters.
     */
    public static String collectStaticGetters(Class<?> someClass) {
        StringBuilder out = new StringBuilder();
        // getMethods includes inherited public methods.
        for (Method method : someClass.getMethods()) {
            String name = method.getName();
            // A method is kept only when it is static, takes no parameters and its name starts
            // with "get" or "is".
            if (!Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                    || !(name.startsWith("get") || name.startsWith("is"))) {
                continue;
            }
            out.append(name).append('=');
            try {
                // Any failure, including an exception thrown inside the getter, becomes "N/A" on
                // that line.
                out.append(method.invoke(null));
            } catch (Exception e) {
                out.append("N/A");
            }
            out.append('\n');
        }
        return out.toString();
    }
}
