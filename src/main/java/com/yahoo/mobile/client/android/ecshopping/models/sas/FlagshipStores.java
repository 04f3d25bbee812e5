/*
 * Holds the store list, which Gson reads from the brands key or, as an alternate, the
 * personalBrands key.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class FlagshipStores {
    @SerializedName(alternate = "personalBrands", value = "brands")
    @Nullable
    private List<FlagshipStore> flagshipStores;

    @Nullable
    public final List<FlagshipStore> getFlagshipStores() {
        return flagshipStores;
    }
}
