/*
 * Collects what the spec chooser selected: an optional shipping option, per-owner Item selections
 * keyed by ownerId, a checkout flag and a MIP spec id. Each Item holds its chosen level-one and
 * level-two specs plus two gift lists.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping

/**
 * 規格面板選擇的結果集。
 */
open class ShpSpecChooserResult {

    var shipping: ShpSpecItemUiModel? = null

    /**
     * Parses shipping's specId as an Int. A missing shipping or a non-numeric id falls back to
     * ShpShipping.HOME's id.
     */
    fun createShippingId(): Int {
        return shipping?.specId?.toIntOrNull() ?: ShpShipping.HOME.id.toInt()
    }

    /**
     *
     * key = { ownerId }
     * value = 此 item 選中的規格結果
     */
    val items: MutableMap<String, Item> = mutableMapOf()

    /**
     * A null ownerId returns null without looking up the map.
     */
    fun getItem(ownerId: String?): Item? {
        return if (ownerId == null) {
            null
        } else {
            items[ownerId]
        }
    }

    /** 是否為 checkout。 */
    var isCheckout = false

    /** 已選的 MIP 規格 ID。 */
    var mipSpecId: Int? = null

    class Item(var id: String) {
        fun hasSpecLevelOne(): Boolean {
            return specLevelOne != null
        }

        fun hasSpecLevelTwo(): Boolean {
            return specLevelTwo != null
        }

        var specLevelOne: ShpSpecItemUiModel? = null
        var specLevelTwo: ShpSpecItemUiModel? = null

        val selectedGifts: MutableList<ShpSpecItemUiModel> = mutableListOf()
        val gifts: MutableList<ShpSpecItemUiModel> = mutableListOf()

        fun hasGifts(): Boolean {
            return gifts.isNotEmpty()
        }

        fun hasSelectedGifts(): Boolean {
            return selectedGifts.isNotEmpty()
        }
    }
}
