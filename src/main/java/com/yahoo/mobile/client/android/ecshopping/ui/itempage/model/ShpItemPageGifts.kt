/*
 * Groups optional gifts with one main gift and answers whether any gift exists and whether every
 * short title passes validation.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageGifts(
    val optionalGifts: MutableList<ShpItemPageGift> = mutableListOf(),
    val gift: ShpItemPageGift = ShpItemPageGift(),
    var hasGiftEventDisplayed: Boolean = false
) {
    val isAtLeastOneGift: Boolean
        get() = optionalGifts.isNotEmpty() || gift.gifts.isNotEmpty()

    val isShortTitleValid: Boolean
        get() = optionalGifts.all { it.gifts.isShortTitleInfoValid() } && gift.gifts.isShortTitleInfoValid()
}
