package com.yahoo.mobile.client.android.ecshopping.ui.booth.model

/**
 * One row of a store's promotion list: its view type, and whether it shows the same content as
 * another row.
 */
interface IPromotionItem {

    fun getViewType(): PromotionItemType

    fun areContentsTheSame(item: IPromotionItem): Boolean
}
