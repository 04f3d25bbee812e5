/*
 * The six item page kinds: shopping, store and combo pack, each plain or flash sale.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

enum class ShpItemPageType {
    Shopping,
    ShoppingFlashSale,
    Store,
    StoreFlashSale,
    ComboPack,
    ComboPackFlashSale
}
