package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageGifts(
    val optionalGifts: List<ShpItemPageGift> = mutableListOf(),
    val gift: ShpItemPageGift = ShpItemPageGift(),
    var hasGiftEventDisplayed: Boolean = false
) {
    /**
     * An optional gift entry counts even when its own gifts list is empty.
     */
    val isAtLeastOneGift: Boolean
        get() = optionalGifts.isNotEmpty() || gift.gifts.isNotEmpty()

    val isShortTitleValid: Boolean
        get() = optionalGifts.all { isShortTitleInfoValid(it.gifts) } && isShortTitleInfoValid(gift.gifts)
}
