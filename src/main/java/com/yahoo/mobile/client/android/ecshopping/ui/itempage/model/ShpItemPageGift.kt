package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

/**
 * The data class used when showing gift variants
 *
 * @param maxSelectableGift The max number of options the user can choose
 * @param gifts The available gifts
 */
data class ShpItemPageGift (
    val maxSelectableGift: Int? = null,
    var gifts: List<ShpItemPageVariant> = mutableListOf()
) {
    /**
     * Compares the max count, the list size and the variant ids in any order; variants with null
     * ids are left out of the id check.
     */
    fun isSame(passedGift: ShpItemPageGift): Boolean {
        if (passedGift.maxSelectableGift != this.maxSelectableGift) {
            return false
        }
        if (passedGift.gifts.size != this.gifts.size) {
            return false
        }
        return this.gifts.mapNotNull { it.id }.containsAll(
            passedGift.gifts.mapNotNull { it.id }
        )
    }
}
