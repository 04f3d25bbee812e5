package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.Context;
import android.content.res.Configuration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes the current Configuration as "name=value" lines, one per public field.
 */
public final class ConfigurationCollector {
    /** Fields that could identify the user; left out when asked to hide identifiers. */
    private static final String[] IDENTIFIER_FIELDS = {"mcc", "mnc"};

    private ConfigurationCollector() {
    }

    public static String collectConfiguration(Context context, boolean hideIdentifierFields) {
        Configuration configuration = context.getResources().getConfiguration();
        StringBuilder out = new StringBuilder();
        for (Field field : Configuration.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            if (hideIdentifierFields && isIdentifier(field.getName())) {
                continue;
            }
            try {
                out.append(field.getName()).append('=').append(field.get(configuration)).append('\n');
            } catch (IllegalAccessException e) {
                // Public fields are always readable; a field that is not is skipped.
            }
        }
        return out.toString();
    }

    private static boolean isIdentifier(String name) {
        for (String identifier : IDENTIFIER_FIELDS) {
            if (identifier.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
