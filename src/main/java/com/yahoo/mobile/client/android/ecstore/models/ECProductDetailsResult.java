/*
 * Wraps a single nullable product-details object from a response.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import org.jetbrains.annotations.Nullable;

public final class ECProductDetailsResult {
    @Nullable
    private ECProductDetails product;

    @Nullable
    public final ECProductDetails getProduct() {
        return product;
    }
}
