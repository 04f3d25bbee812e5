/*
 * Holds one app-wide pair of browsing-history containers, one for stores and one for products,
 * created once when the class loads and reached through static getters. clearAll empties both in
 * one call, so callers need not clear each list separately.
 */
package com.yahoo.mobile.client.android.ecstore.collection;

import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedProducts;
import com.yahoo.mobile.client.android.ecstore.models.ECBrowsedStores;

import org.jetbrains.annotations.NotNull;

public final class StoBrowsedHistoryManager {

    @NotNull
    public static final StoBrowsedHistoryManager INSTANCE = new StoBrowsedHistoryManager();

    private StoBrowsedHistoryManager() {
    }

    @NotNull
    public static final ECBrowsedStores browsedStores = new ECBrowsedStores();

    @NotNull
    public static final ECBrowsedProducts browsedProducts = new ECBrowsedProducts();

    @NotNull
    public static ECBrowsedProducts getBrowsedProducts() {
        return browsedProducts;
    }

    @NotNull
    public static ECBrowsedStores getBrowsedStores() {
        return browsedStores;
    }

    public static void clearAll() {
        browsedStores.clear();
        browsedProducts.clear();
    }
}
