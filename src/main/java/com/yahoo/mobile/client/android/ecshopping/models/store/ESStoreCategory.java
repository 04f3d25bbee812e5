/*
 * Describes one node of a store's category tree. The id, depth level, leaf flag and parent id link
 * nodes into a hierarchy, alongside a display name and the owning store's id.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store;

import com.google.gson.annotations.JsonAdapter;
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.Nullable;

public final class ESStoreCategory extends GsonDataModel {

    @JvmField
    @Nullable
    public String storeCategoryId;

    /**
     * The name is read through ECSuperStringConverter rather than Gson's default string handling.
     */
    @JsonAdapter(ECSuperStringConverter.class)
    @JvmField
    @Nullable
    public String name;

    /**
     * Defaults to 0 when the key is absent.
     */
    @JvmField
    public int level;

    /**
     * Kept private and reached through isLeaf() and setLeaf().
     */
    private boolean isLeaf;

    @Nullable
    private String parentStoreCategoryId;

    @Nullable
    private String storeId;

    @Nullable
    public final String getParentStoreCategoryId() {
        return parentStoreCategoryId;
    }

    @Nullable
    public final String getStoreId() {
        return storeId;
    }

    public final boolean isLeaf() {
        return isLeaf;
    }

    public final void setLeaf(boolean value) {
        isLeaf = value;
    }

    public final void setParentStoreCategoryId(@Nullable final String value) {
        parentStoreCategoryId = value;
    }

    public final void setStoreId(@Nullable String value) {
        storeId = value;
    }
}
