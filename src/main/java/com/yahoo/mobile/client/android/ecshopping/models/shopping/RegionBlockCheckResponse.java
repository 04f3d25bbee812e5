/*
 * Immutable response pairing a nullable RegionBlockCheckData payload with a nullable status
 * string. Both are set once in the constructor and have no setters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import org.jetbrains.annotations.Nullable;

public final class RegionBlockCheckResponse {
    @Nullable
    private final RegionBlockCheckData data;
    @Nullable
    private final String status;

    public RegionBlockCheckResponse(@Nullable RegionBlockCheckData data, @Nullable String status) {
        this.data = data;
        this.status = status;
    }

    @Nullable
    public final RegionBlockCheckData getData() {
        return data;
    }

    @Nullable
    public final String getStatus() {
        return this.status;
    }
}
