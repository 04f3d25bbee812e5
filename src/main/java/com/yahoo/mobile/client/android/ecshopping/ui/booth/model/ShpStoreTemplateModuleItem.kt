/*
 * Wraps a store template module with its assigned layout type and an optional store. The assigned
 * type is returned unchanged as the row's view type.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStore
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreTemplate

class ShpStoreTemplateModuleItem(
    val module: ShpStoreTemplate.Module,
    val itemType: ShpStorePromotionItemType,
    val store: ShpStore?,
) : ShpStorePromotionItem {

    override fun getViewType(): ShpStorePromotionItemType {
        return itemType
    }

    override fun areContentsTheSame(item: ShpStorePromotionItem): Boolean {
        if (item !is ShpStoreTemplateModuleItem) {
            return false
        }

        // Rows match only when the module, the assigned type and the store all compare equal. Two
        // null stores count as equal.
        return module == item.module &&
            itemType == item.itemType &&
            store == item.store
    }
}
