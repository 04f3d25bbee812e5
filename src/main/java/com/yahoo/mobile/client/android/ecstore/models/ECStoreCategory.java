/*
 * Describes one node in a store's category tree, with a level, a parent id and a leaf flag, and
 * exposes its name to product-list code through StoProductListCategory.
 */
package com.yahoo.mobile.client.android.ecstore.models;

import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory;

import org.jetbrains.annotations.Nullable;

public final class ECStoreCategory implements StoProductListCategory {
    /**
     * This is a primitive boolean, so a missing value reads as false and the node is treated as
     * non-leaf.
     */
    private boolean isLeaf;

    @Nullable
    private Integer level;

    @Nullable
    private String name;

    /**
     * The parent link is by id string only, so building the tree means matching it against other
     * nodes' storeCategoryId.
     */
    @Nullable
    private String parentStoreCategoryId;

    @Nullable
    private String storeCategoryId;

    @Override
    @Nullable
    public String getCategoryNameForProductList() {
        // The product-list name is the raw name field, so it can be null.
        return this.name;
    }

    @Nullable
    public final Integer getLevel() {
        return level;
    }

    @Nullable
    public final String getName() {
        return name;
    }

    @Nullable
    public final String getParentStoreCategoryId() {
        return parentStoreCategoryId;
    }

    @Nullable
    public final String getStoreCategoryId() {
        return storeCategoryId;
    }

    public final boolean isLeaf() {
        return isLeaf;
    }
}
