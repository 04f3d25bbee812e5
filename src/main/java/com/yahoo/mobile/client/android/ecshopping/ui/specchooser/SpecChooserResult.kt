package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import com.yahoo.mobile.client.android.ecshopping.models.shopping.Shipping

/**
 * Transient class to store the spec chooser result.
 */
open class SpecChooserResult {

    /**
     * Spec id for mip spec which has spec option text box.
     * If there is spec option text box, the field might not be null.
     */
    var mipSpecId: Int? = null

    /** Shipping selected. */
    var shipping: SpecItemUiModel? = null

    /** True if it's triggered from "Buy Now" or "Add to Cart" button. */
    var isCheckout: Boolean = false

    /**
     * Map of selected item Id -> [Item].
     */
    val items: MutableMap<String, Item> = mutableMapOf()

    /**
     * Falls back to home shipping when no shipping is chosen or its id is not numeric, for example
     * "abc".
     */
    fun createShippingId(): Int {
        return shipping
            ?.specId
            ?.toIntOrNull()
            ?: Shipping.HOME.id.toInt()
    }

    /**
     * A null id gives null instead of a lookup.
     */
    fun getItem(id: String?): Item? {
        return id?.let { items[it] }
    }

    /** An item containing selected specs. */
    class Item(var id: String) {

        /**
         * First-dimension spec chosen for this item; null until one is selected.
         */
        var specLevelOne: SpecItemUiModel? = null

        var specLevelTwo: SpecItemUiModel? = null

        /**
         * Gifts chosen by the user; gifts below holds the offered ones.
         */
        val selectedGifts: MutableList<SpecItemUiModel> = mutableListOf()

        val gifts: MutableList<SpecItemUiModel> = mutableListOf()

        fun hasGifts(): Boolean {
            return gifts.isNotEmpty()
        }

        fun hasSelectedGifts(): Boolean {
            return selectedGifts.isNotEmpty()
        }

        fun hasSpecLevelOne(): Boolean {
            return specLevelOne != null
        }

        fun hasSpecLevelTwo(): Boolean {
            return specLevelTwo != null
        }
    }
}
