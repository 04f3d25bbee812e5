/*
 * Holds one sub-product with its quantity, spec and two gift groups, and reports whether either
 * group has a gift that can be offered.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

class ShpItemPageSubProduct (
    val id: String
) {
    var title: String? = null
    var imageUrl: String? = null
    var quantity: Int = 0
    var spec: ShpItemPageSpec? = null
    var gift: ShpItemPageGift? = null
    var optionalGift: ShpItemPageGift? = null

    private fun hasGift(): Boolean {
        return gift?.gifts?.isNotEmpty() == true
    }

    private fun hasOptionalGift(): Boolean {
        return optionalGift?.gifts?.isNotEmpty() == true
    }

    /**
     * A missing or empty gift list gives false. Otherwise one gift with isAvailable true and
     * purchaseLimit 1 is enough to give true.
     */
    fun hasAvailableGift(): Boolean {
        return if (!hasGift()) false
        else {
            gift?.gifts?.any { it.isAvailable && it.purchaseLimit > 0 } == true
        }
    }

    fun hasAvailableOptionalGift(): Boolean {
        return if (!hasOptionalGift()) false
        else {
            optionalGift?.gifts?.any { it.isAvailable && it.purchaseLimit > 0 } == true
        }
    }
}
