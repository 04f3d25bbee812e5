/*
 * Wraps a nullable list of categories parsed from a response, with read-only access.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECCategories {
    /**
     * This stays null when the key is absent, so callers must check it before iterating.
     */
    @Nullable
    private List<ECCategory> category;

    @Nullable
    public final List<ECCategory> getCategory() {
        return category;
    }
}
