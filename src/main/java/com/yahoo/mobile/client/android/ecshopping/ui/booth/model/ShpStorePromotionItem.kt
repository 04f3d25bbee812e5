/*
 * Contract that each store promotion row implements: it reports a layout type and compares its
 * contents with another row.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

interface ShpStorePromotionItem {

    fun getViewType(): ShpStorePromotionItemType

    fun areContentsTheSame(item: ShpStorePromotionItem): Boolean
}
