/*
 * Holds a nullable store list along with three numeric fields, count, start and total, that are
 * each read as stated and never derived from the list.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class ECStores {
    @Nullable
    private Integer count;

    @Nullable
    private Integer start;

    /**
     * Gson reads the list from "store" or, failing that, from "stores".
     */
    @SerializedName(value = "store", alternate = "stores")
    @Nullable
    private List<ECStore> store;

    @Nullable
    private Integer total;

    @Nullable
    public final Integer getCount() {
        return count;
    }

    @Nullable
    public final Integer getStart() {
        return start;
    }

    @Nullable
    public final List<ECStore> getStore() {
        return store;
    }

    @Nullable
    public final Integer getTotal() {
        return total;
    }
}
