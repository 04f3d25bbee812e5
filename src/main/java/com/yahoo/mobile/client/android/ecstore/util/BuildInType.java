package com.yahoo.mobile.client.android.ecstore.util;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

/**
 * Any apk built with a build-in file
 */
public enum BuildInType {
    /**
     * Not built-in
     */
    NONE(null, null),

    /**
     * For ASUS phones
     */
    ASUS_PHONE("yahoo_builtin.asus_phone", "asus_phone"),

    /**
     * For ASUS tablets
     */
    ASUS_TABLET("yahoo_builtin.asus_tablet", "asus_tablet");
    /**
     * Built-in file name
     */
    @JvmField
    @Nullable
    public final String fileName;

    /**
     * Built-in affiliate name
     */
    @JvmField
    @Nullable
    public final String affiliate;

    /**
     * Constructor
     * @param fileName built-in file name
     * @param affiliate build-in affiliate name
     */
    BuildInType(@Nullable String fileName, @Nullable String affiliate) {
        // NONE keeps both fields null, so callers must handle a null file name and a null
        // affiliate.
        this.fileName = fileName;
        this.affiliate = affiliate;
    }
}
