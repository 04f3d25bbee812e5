/*
 * Holds one trophy statistic: a count and id as boxed Integers plus name, tag, type and unit
 * strings, all nullable and read-only.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class ECTrophyStat {
    /**
     * Count is a boxed Integer, so a missing value is null, not zero, and unboxing it needs a
     * check.
     */
    @Nullable
    private Integer count;

    @Nullable
    private Integer id;

    @Nullable
    private String name;

    @Nullable
    private String tag;

    @Nullable
    private String type;

    /**
     * The unit is kept as a separate string, so display code joins it with count itself.
     */
    @Nullable
    private String unit;

    @Nullable
    public final Integer getCount() {
        return count;
    }

    @Nullable
    public final Integer getId() {
        return id;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public final String getTag() {
        return tag;
    }

    @Nullable
    public final String getType() {
        return type;
    }

    @Nullable
    public final String getUnit() {
        return unit;
    }
}
