/*
 * Turns one spec-chooser result into the integer id lists and gift maps used for a single product.
 * from() copies the shared checkout, main spec id and shipping fields, then takes the spec levels
 * and gifts from the item stored under the given product id. The create methods read those fields
 * and parse string spec ids to Int, dropping any that are null or not numeric. The gift maps are
 * filled from selectedGifts first and then from gifts.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.util.SparseArray

class SpecChooserResultLegacy : SpecChooserResult() {

    var specLevelOne: SpecItemUiModel? = null

    var specLevelTwo: SpecItemUiModel? = null

    var gifts: List<SpecItemUiModel>? = null

    var selectedGifts: List<SpecItemUiModel>? = null

    /**
     * The order is the main spec id, then level one, then level two, and missing or non-numeric
     * ids are left out, so the list has zero to three entries. For example, with mipSpecId null,
     * level one "12" and level two "x", the result is [12].
     */
    fun createSpecList(): List<Int> {
        return arrayListOf<Int>().apply {
            mipSpecId?.toInt()?.let { add(it) }
            specLevelOne?.specId?.toIntOrNull()?.let { add(it) }
            specLevelTwo?.specId?.toIntOrNull()?.let { add(it) }
        }
    }

    fun createVariantsList(): List<Int> {
        return createSpecList()
    }

    fun createSelectedGiftList(): List<Int> =
        (selectedGifts ?: emptyList()).mapNotNull { it.specId?.toIntOrNull() }

    fun createGiftList(): List<Int> =
        (gifts ?: emptyList()).mapNotNull { it.specId?.toIntOrNull() }

    /**
     * Maps each gift id to the spec id of its checked sub-spec. Gifts are written after selected
     * gifts, so gifts wins on a shared id: selected "5"→"9" and gift "5"→"10" leave 5→10. A gift
     * with no checked sub-spec is skipped and does not erase the earlier value.
     */
    fun createGiftSpecMap(): HashMap<Int, Int> {
        val map = hashMapOf<Int, Int>()
        putGiftIdAndGiftSpecId(map, selectedGifts)
        putGiftIdAndGiftSpecId(map, gifts)
        return map
    }

    private fun putGiftIdAndGiftSpecId(giftSpecMap: HashMap<Int, Int>, gifts: List<SpecItemUiModel>?) {
        when {
            gifts.isNullOrEmpty() -> return
            else -> {
                for (gift in gifts) {
                    val giftSpecId = gift.subSpecCheckedItem?.specId?.toIntOrNull() ?: continue
                    val giftId = gift.specId?.toIntOrNull() ?: continue
                    giftSpecMap[giftId] = giftSpecId
                }
            }
        }
    }

    /**
     * Same overwrite order as the spec map, so a URL from gifts replaces a selected gift's URL for
     * the same id. Null or empty URLs are skipped.
     */
    fun createGiftImageMap(): SparseArray<String> {
        val map = SparseArray<String>()
        putGiftIdAndImageUrl(map, selectedGifts)
        putGiftIdAndImageUrl(map, gifts)
        return map
    }

    private fun putGiftIdAndImageUrl(giftImageMap: SparseArray<String>, gifts: List<SpecItemUiModel>?) {
        when {
            gifts.isNullOrEmpty() -> return
            else -> {
                for (gift in gifts) {
                    val giftId = gift.specId?.toIntOrNull() ?: continue
                    val imageUrl = gift.specImageUrl?.takeIf { it.isNotEmpty() } ?: continue
                    giftImageMap.put(giftId, imageUrl)
                }
            }
        }
    }

    companion object {
        fun from(specChooserResult: SpecChooserResult, productId: String): SpecChooserResultLegacy =
            SpecChooserResultLegacy().apply {
                isCheckout = specChooserResult.isCheckout
                mipSpecId = specChooserResult.mipSpecId
                shipping = specChooserResult.shipping

                // If no item is stored under productId, the spec levels and gift lists stay null.
                // The create methods then produce only the main spec id, or empty results.
                specChooserResult.items[productId]?.let {
                    specLevelOne = it.specLevelOne
                    specLevelTwo = it.specLevelTwo
                    selectedGifts = it.selectedGifts
                    gifts = it.gifts
                }
            }
    }
}
