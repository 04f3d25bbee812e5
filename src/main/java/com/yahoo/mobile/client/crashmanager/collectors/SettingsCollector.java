/*
 * Reads Android system, secure or global settings by reflecting over the matching Settings class.
 * Each public static String constant holds a setting key. That key is looked up through the
 * content resolver, and the line is written under the constant's name. Deprecated constants and
 * unset settings are left out. A failure on one setting is logged and skipped.
 */
package com.yahoo.mobile.client.crashmanager.collectors;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.yahoo.mobile.client.crashmanager.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Writes device settings as "NAME=value" lines. The names are the String constants of the
 * Settings class; with a list of fields only those are read.
 */
public final class SettingsCollector {
    private SettingsCollector() {
    }

    public static String collectSystemSettings(Context context, String[] fields) {
        return collect(context, Settings.System.class, fields, Kind.SYSTEM);
    }

    public static String collectSecureSettings(Context context, String[] fields) {
        return collect(context, Settings.Secure.class, fields, Kind.SECURE);
    }

    public static String collectGlobalSettings(Context context, String[] fields) {
        return collect(context, Settings.Global.class, fields, Kind.GLOBAL);
    }

    /**
     * Chooses which Settings getString is used for the lookup.
     */
    private enum Kind { SYSTEM, SECURE, GLOBAL }

    private static String collect(Context context, Class<?> settingsClass, String[] fields, Kind kind) {
        ContentResolver resolver = context.getContentResolver();
        StringBuilder out = new StringBuilder();
        // getFields also includes public constants inherited from superclasses.
        for (Field field : settingsClass.getFields()) {
            // With a non-null fields array, only constants whose names appear in it are read. An
            // empty array therefore yields an empty string, and null reads all of them.
            if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class
                    || field.isAnnotationPresent(Deprecated.class)
                    || (fields != null && !contains(fields, field.getName()))) {
                continue;
            }
            try {
                // The constant's value is the setting key, for example the string a constant like
                // ADB_ENABLED holds.
                String key = (String) field.get(null);
                String value;
                switch (kind) {
                    case SECURE:
                        value = Settings.Secure.getString(resolver, key);
                        break;
                    case GLOBAL:
                        value = Settings.Global.getString(resolver, key);
                        break;
                    // SYSTEM is the remaining kind, so it is the default.
                    default:
                        value = Settings.System.getString(resolver, key);
                        break;
                }
                // A setting with no value returns null and is omitted rather than written as
                // "null".
                if (value != null) {
                    out.append(field.getName()).append('=').append(value).append('\n');
                }
            } catch (IllegalAccessException | RuntimeException e) {
                Log.exception(e, "in SettingsCollector.collect %s", field.getName());
            }
        }
        return out.toString();
    }

    /**
     * Exact, case-sensitive match by linear scan.
     */
    private static boolean contains(String[] fields, String name) {
        for (String field : fields) {
            if (field.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
