package com.yahoo.mobile.client.android.ecstore.collection;

import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores;

import org.jetbrains.annotations.NotNull;

/**
 * Process-wide holder of browsing history. The lists are static, so every caller shares the same
 * store and product history.
 */
public final class StoBrowsedHistoryManager {

    @NotNull
    public static final StoBrowsedHistoryManager INSTANCE = new StoBrowsedHistoryManager();

    private StoBrowsedHistoryManager() {
    }

    @NotNull
    private static final ECBrowsedStores browsedStores = new ECBrowsedStores();

    @NotNull
    private static final ECBrowsedProducts browsedProducts = new ECBrowsedProducts();

    @NotNull
    public final ECBrowsedProducts getBrowsedProducts() {
        return browsedProducts;
    }

    @NotNull
    public final ECBrowsedStores getBrowsedStores() {
        return browsedStores;
    }

    /**
     * Empties both the store history and the product history in one call.
     */
    public final void clearAll() {
        browsedStores.clear();
        browsedProducts.clear();
    }
}
