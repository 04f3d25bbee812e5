/*
 * Flattens a spec chooser result for one product into mutable fields, then turns those fields into
 * integer id lists, a gift-to-spec map and a gift image map. The companion from copies the shared
 * fields and looks up the product's entry in items by product id. Each create function reads the
 * fields at the moment it is called and parses string spec ids, dropping ids that aren't numeric.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.specchooser

import android.util.SparseArray

class ShpSpecChooserResultLegacy : ShpSpecChooserResult() {
    var specLevelOne: ShpSpecItemUiModel? = null
    var specLevelTwo: ShpSpecItemUiModel? = null
    var gifts: List<ShpSpecItemUiModel>? = null
    var selectedGifts: List<ShpSpecItemUiModel>? = null

    /**
     * createSpecList collects [mipSpecId] followed by the ids of [specLevelOne] and [specLevelTwo];
     * missing or non-numeric ids are skipped.
     */
    fun createSpecList(): List<Int> {
        val specIdList = mutableListOf<Int>()
        mipSpecId?.let { specIdList.add(it.toInt()) }
        specLevelOne?.specId?.toIntOrNull()?.let(specIdList::add)
        specLevelTwo?.specId?.toIntOrNull()?.let(specIdList::add)
        return specIdList
    }

    /**
     * Returns the same list as createSpecList. For example, with no mipSpecId, a level one id of
     * "12" and a level two id of "x", the result is [12].
     */
    fun createVariantsList() = createSpecList()

    /**
     * createGiftSpecMap maps the id of each gift in [selectedGifts] and [gifts] to the id of its
     * [ShpSpecItemUiModel.subSpecCheckedItem]; gifts without one are ignored.
     */
    fun createGiftSpecMap(): HashMap<Int, Int> {
        val map = HashMap<Int, Int>()

        // A local helper, so both gift lists are parsed by the same rules.
        fun putGiftIdAndGiftSpecId(giftSpecMap: HashMap<Int, Int>, gifts: List<ShpSpecItemUiModel>?) {
            if (!gifts.isNullOrEmpty()) {
                gifts.forEach { giftUiModel ->
                    val giftSpec = giftUiModel.subSpecCheckedItem
                    // A gift whose checked sub-spec id is missing or non-numeric is skipped by
                    // return@forEach, which moves on to the next gift rather than leaving the
                    // helper.
                    val giftSpecIdInt = giftSpec?.specId?.toIntOrNull() ?: return@forEach
                    giftUiModel.specId?.toIntOrNull()?.let { giftIdInt ->
                        giftSpecMap.put(giftIdInt, giftSpecIdInt)
                    }
                }
            }
        }
        // selectedGifts is applied first, so when a gift id appears in both lists the entry from
        // gifts overwrites it.
        putGiftIdAndGiftSpecId(map, selectedGifts)
        putGiftIdAndGiftSpecId(map, gifts)
        return map
    }

    /**
     * Ids keep the order of selectedGifts, and null or non-numeric ids are dropped; a null list
     * gives an empty list.
     */
    fun createSelectedGiftList(): List<Int> {
        val selectedGiftList = mutableListOf<Int>()
        selectedGifts?.forEach {
            it.specId?.toIntOrNull()?.let { giftId ->
                selectedGiftList.add(giftId)
            }
        }
        return selectedGiftList
    }

    fun createGiftList(): List<Int> {
        val giftList = mutableListOf<Int>()
        gifts?.forEach {
            it.specId?.toIntOrNull()?.let { giftId ->
                giftList.add(giftId)
            }
        }
        return giftList
    }

    /**
     * Keys are numeric gift ids; a gift with a missing or empty image URL adds no entry.
     */
    fun createGiftImageMap(): SparseArray<String> {
        val giftImageMap = SparseArray<String>()

        fun putGiftIdAndImageUrl(giftImageMap: SparseArray<String>, gifts: List<ShpSpecItemUiModel>?) {
            if (!gifts.isNullOrEmpty()) {
                gifts.forEach {
                    it.specId?.toIntOrNull()?.let { giftId ->
                        it.specImageUrl?.takeIf { url -> url.isNotEmpty() }?.let { url ->
                            giftImageMap.put(giftId, url)
                        }
                    }
                }
            }
        }
        // As in createGiftSpecMap, gifts is applied second, so its URL wins for a gift id that is
        // in both lists.
        putGiftIdAndImageUrl(giftImageMap, selectedGifts)
        putGiftIdAndImageUrl(giftImageMap, gifts)
        return giftImageMap
    }

    companion object {
        fun from(specChooserResult: ShpSpecChooserResult, productId: String): ShpSpecChooserResultLegacy {
            return ShpSpecChooserResultLegacy().apply {
                isCheckout = specChooserResult.isCheckout
                mipSpecId = specChooserResult.mipSpecId
                shipping = specChooserResult.shipping
                // If items has no entry for productId, the spec and gift fields stay null and the
                // create functions return empty results, apart from mipSpecId.
                val shippingInfoUiModel = specChooserResult.items[productId]
                shippingInfoUiModel?.let {
                    specLevelOne = it.specLevelOne
                    specLevelTwo = it.specLevelTwo
                    selectedGifts = it.selectedGifts
                    gifts = it.gifts
                }
            }
        }
    }
}
