/*
 * Wraps one store template module with its store and a view type supplied by the caller rather
 * than derived from the module.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreTemplate

/**
 * StoreTemplateModuleItem
 * Wrapper class for each module in StoreTemplate.
 */
class StoreTemplateModuleItem(val module: StoreTemplate.Module,
                              val itemType: PromotionItemType,
                              val store: ESStore?) : IPromotionItem {

    override fun areContentsTheSame(item: IPromotionItem): Boolean {
        val itemToCompare = item as? StoreTemplateModuleItem ?: return false
        // Store is nullable; two null stores compare equal, so items without a store still match
        // on module and type alone.
        return module == itemToCompare.module &&
               itemType == itemToCompare.itemType &&
               store == itemToCompare.store
    }

    override fun getViewType(): PromotionItemType {
        return itemType
    }

}
