/*
 * Wraps the list of related categories shown for a product, converting taxonomy entries one by
 * one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory;

import java.util.ArrayList;
import java.util.List;

public class ItemPageRelatedCategories {
    public List<ItemPageRelatedCategory> categories = new ArrayList<>();

    @NonNull
    public static ItemPageRelatedCategories from(@NonNull List<TaxonomyCategory> taxonomyCategories) {
        ItemPageRelatedCategories itemPageRelatedCategories = new ItemPageRelatedCategories();

        // Null entries are skipped and order is kept; an empty input gives an empty categories
        // list.
        for (TaxonomyCategory taxonomy : taxonomyCategories) {
            if (taxonomy!= null) {
                itemPageRelatedCategories.categories
                        .add(ItemPageRelatedCategory.from(taxonomy));
            }
        }
        return itemPageRelatedCategories;
    }
}
