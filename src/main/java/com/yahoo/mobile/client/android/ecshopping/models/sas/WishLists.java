/*
 * Holds one page of wish-list products together with the total result count and the offset at
 * which to ask for the next page.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import java.util.List;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WishLists extends GsonDataModel {

    /**
     * Exposed as a plain public field for Kotlin callers, not through a getter.
     */
    @JvmField
    public int resultsTotal;

    @JvmField
    public int nextOffset;

    @JvmField
    @Nullable
    public List<WishListProduct> products;

    /**
     * Final, assigned only in the constructor and given no setter, so nothing in this class
     * changes it afterwards.
     */
    @NotNull
    private final String emptyReason;

    public WishLists() {
        emptyReason = "";
    }

    @NotNull
    public final String getEmptyReason() {
        return this.emptyReason;
    }
}
