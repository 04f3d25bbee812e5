/*
 * Holds a store's details for the item page as mutable fields: tags, a rating kept as text, and
 * its top products.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageStore {
    var id: String? = null
    var name: String? = null
    var iconUrl: String? = null
    var shouldShowYahooBestStoreTag: Boolean = false
    var shouldShowBrandFlagshipTag: Boolean = false
    var subInfo: CharSequence? = null
    var rating: String = "0.0"
    var topProducts: MutableList<ShpItemPageProduct> = mutableListOf()
}
