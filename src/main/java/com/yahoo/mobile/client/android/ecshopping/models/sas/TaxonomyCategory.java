/*
 * Describes one taxonomy category by string id, display name and parent id, all nullable, with
 * plain getters and setters.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel;

import org.jetbrains.annotations.Nullable;

public final class TaxonomyCategory extends GsonDataModel {

    @Nullable
    private String id;

    @Nullable
    private String name;

    /**
     * Only a string is stored here; nothing checks that it matches the id of any other category.
     */
    @Nullable
    private String parentId;

    @Nullable
    public final String getId() {
        return this.id;
    }

    @Nullable
    public final String getName() {
        return this.name;
    }

    @Nullable
    public final String getParentId() {
        return this.parentId;
    }

    public final void setId(@Nullable String id) {
        this.id = id;
    }

    public final void setName(@Nullable String name) {
        this.name = name;
    }

    public final void setParentId(@Nullable String parentId) {
        this.parentId = parentId;
    }
}
