/*
 * Immutable wrapper holding one nullable RegionBlockCheck, set in the constructor and read through
 * its getter.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping;

import org.jetbrains.annotations.Nullable;

public final class RegionBlockCheckData {
    @Nullable
    private final RegionBlockCheck regionBlockCheck;

    public RegionBlockCheckData(@Nullable RegionBlockCheck regionBlockCheck) {
        this.regionBlockCheck = regionBlockCheck;
    }

    @Nullable
    public final RegionBlockCheck getRegionBlockCheck() {
        return this.regionBlockCheck;
    }
}
