/*
 * Wraps a nullable list of store categories for read-only access.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECStoreCategories {
    @Nullable
    private List<ECStoreCategory> storeCategory;

    @Nullable
    public final List<ECStoreCategory> getStoreCategory() {
        return storeCategory;
    }
}
