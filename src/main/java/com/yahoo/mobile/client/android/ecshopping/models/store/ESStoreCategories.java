/*
 * Wraps a store's category list, exposed through a nullable getter and setter. The list is null
 * when the key is absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ESStoreCategories extends GsonDataModel {

    @Nullable
    private List<ESStoreCategory> storeCategory;

    @Nullable
    public final List<ESStoreCategory> getStoreCategory() {
        return storeCategory;
    }

    public final void setStoreCategory(@Nullable final List<ESStoreCategory> value) {
        storeCategory = value;
    }
}
