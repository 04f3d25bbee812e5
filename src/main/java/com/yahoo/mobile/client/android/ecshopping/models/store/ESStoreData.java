/*
 * Wraps a single nullable ESStore, read and replaced through its getter and setter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import org.jetbrains.annotations.Nullable;

public final class ESStoreData {
    @Nullable
    private ESStore store;

    @Nullable
    public final ESStore getStore() {
        return store;
    }

    public final void setStore(@Nullable final ESStore value) {
        store = value;
    }
}
