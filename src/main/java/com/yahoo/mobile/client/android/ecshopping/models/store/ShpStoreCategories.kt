/*
 * Holds the list of a store's categories, which stays null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel

class ShpStoreCategories : GsonDataModel() {
    var storeCategory: List<ShpStoreCategory>? = null
}
