/*
 * Groups optional gifts with one main gift. The defaults are an empty list and an ItemPageGift
 * built with Int.MAX_VALUE.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ItemPageGifts(
    @JvmField val optionalGifts: List<ItemPageGift> = ArrayList(),
    @JvmField val gift: ItemPageGift = ItemPageGift(Int.MAX_VALUE)
)
