/*
 * Carries the category groups used to find similar items, each group being a list of integer
 * category ids plus a level number.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SimilarItemCategories {

    public static final class ItemCategory {

        @Nullable
        private List<Integer> catIds;
        /**
         * A primitive, so it reads as 0 when never set rather than null.
         */
        private int catLevel;

        @Nullable
        public final List<Integer> getCatIds() {
            return this.catIds;
        }

        public final int getCatLevel() {
            return this.catLevel;
        }

        public final void setCatIds(@Nullable List<Integer> catIds) {
            this.catIds = catIds;
        }

        public final void setCatLevel(int catLevel) {
            this.catLevel = catLevel;
        }

    }

    /**
     * Gson fills this field from the JSON key categoriesForSimilarItems, not from the field name.
     */
    @SerializedName("categoriesForSimilarItems")
    @Nullable
    private List<ItemCategory> categories;

    public final void setCategories(@Nullable List<ItemCategory> list) {
        this.categories = list;
    }

    @Nullable
    public final List<ItemCategory> getCategories() {
        return this.categories;
    }
}
