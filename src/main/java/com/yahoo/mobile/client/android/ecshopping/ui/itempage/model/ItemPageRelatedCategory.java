/*
 * Holds one related category for display; from copies only id and name, leaving level at 0 and
 * storeId and storeName null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.android.ecshopping.models.sas.TaxonomyCategory;

public class ItemPageRelatedCategory {
    public String id;
    public String title;
    public int level;

    public String storeId;
    public String storeName;

    @NonNull
    public static ItemPageRelatedCategory from(@NonNull TaxonomyCategory taxonomy) {
        ItemPageRelatedCategory itemPageRelatedCategory = new ItemPageRelatedCategory();
        itemPageRelatedCategory.id = taxonomy.getId();
        itemPageRelatedCategory.title = taxonomy.getName();
        return itemPageRelatedCategory;
    }
}
