/*
 * Models a product deserialized from JSON through Gson and derives display data from it: flags, a
 * chosen image URL, gift availability, variant combinations and rendered term text. Rendered name,
 * purchase-term and trading-term text is computed on first access and cached in private fields, so
 * later edits to title or extra are not reflected. createSpecMap must run before getSpecSet
 * returns anything; it fills specMap and both spec sets in one pass over extra.spec. The gift
 * helpers all read extra.giftList and extra.selectedGiftList, and parseProduct in the companion
 * builds instances from raw JSON strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import android.annotation.SuppressLint
import android.text.SpannableString
import android.text.Spanned
import android.text.style.BulletSpan

import androidx.annotation.VisibleForTesting
import com.google.gson.annotations.Expose
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpImagesConverter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpProductExtraConverter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpShippingConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils
import com.yahoo.mobile.client.share.logging.Log

open class ShpLegacyProduct: GsonDataModel() {

    /**
     * Remembers whether createSpecMap has been called, so getSpecSet knows the spec sets are filled.
     */
    @Expose(deserialize = false, serialize = false)
    private var isSpecParsed: Boolean = false

    /**
     * Cache for createSpecMap; once non-null, later calls return it without rebuilding, and while
     * null every call rebuilds.
     */
    @Expose(deserialize = false, serialize = false)
    private var specMap: HashMap<String, MutableList<String>?>? = null
    var currentPrice: Int = 0
    var description: String? = null
    var endTime: Long = 0
    /**
     * Gson runs this converter for extra instead of its default reflective mapping.
     */
    @field:JsonAdapter(ShpProductExtraConverter::class)
    var extra: ShpProductExtra? = null
    var id: String? = null
    /**
     * The alternate name lets input carry either an "images" or an "image" key; output is written
     * under "images".
     */
    @field:JsonAdapter(ShpImagesConverter::class)
    @field:SerializedName(value = "images", alternate = ["image"])
    var images: ShpImages? = null
    var marketPrice: Int = 0
    var shortDesc: String? = null
    var startTime: Long = 0
    var title: String? = null
    @field:JsonAdapter(ShpShippingConverter::class)
    @field:SerializedName(value = "shippings", alternate = ["shipping"])
    var shippings: List<ShpShipping>? = null
    /**
     * Both spec sets are replaced with fresh lists by createSpecMap and hold items with distinct
     * titles.
     */
    private var firstSpecSet: MutableList<ShpSubProductDetails> = ArrayList()
    private var secondSpecSet: MutableList<ShpSubProductDetails> = ArrayList()

    /**
     * These three caches stay null until their getters first produce a value.
     */
    private var htmlProductName: String? = null
    private var htmlTradingTerm: CharSequence? = null
    private var htmlPurchaseTerm: String? = null

    /**
     * True only when the image list is non-null and holds at least one entry.
     */
    private fun hasImages(): Boolean = images?.image.orEmpty().isNotEmpty()

    private fun hasGift(): Boolean {
        return !extra?.giftList?.subProduct.isNullOrEmpty()
    }

    private fun hasSelectedGift(): Boolean {
        return !extra?.selectedGiftList?.subProduct.isNullOrEmpty()
    }

    val isPCDIY: Boolean get() = extra?.isPCDIY ?: false

    fun hasShipment(): Boolean {
        return !shippings.isNullOrEmpty()
    }

    /**
     * NONE and UNDEFINED need a non-empty spec item list, the text and image variant types count
     * as specs even with an empty list, and a null or other specType gives false.
     */
    fun hasSpec(): Boolean {
        return when(extra?.specType) {
            ShpVariantType.NONE, ShpVariantType.UNDEFINED -> !extra?.spec?.subProduct.isNullOrEmpty()
            ShpVariantType.TEXT, ShpVariantType.IMAGE, ShpVariantType.IMAGE_TEXT -> true
            else -> false
        }
    }

    /**
     * The HTML is built once. Each term group renders its title, then one bullet line per term and
     * a blank line; title "A" with terms x and y gives "A<br />• x<br />• y<br /><br />". The
     * trailing break is added on each call but never stored.
     */
    fun getPurchaseTerm(): Spanned? {
        val purchaseTerms = extra?.purchaseTerms.orEmpty()

        if (purchaseTerms.isEmpty()) {
            return null
        } else if (htmlPurchaseTerm == null) {
            val purHtmlBuilder = java.lang.StringBuilder()
            for (purTerm in purchaseTerms) {
                purHtmlBuilder.append(purTerm.title).append("<br />")
                purTerm.term?.forEach {
                    purHtmlBuilder.append("\u2022 ")
                            .append(it)
                            .append("<br />")
                }
                purHtmlBuilder.append("<br />")

            }
            htmlPurchaseTerm = purHtmlBuilder.toString()
        }
        return ShpStringUtils.fromHtml(htmlPurchaseTerm + "<br />")
    }

    val isNSM: Boolean
        get() = extra?.type == 2

    val defaultImageUrl: String?
        get() = getSuitableImageUrl(400)

    /**
     * startTime is in seconds. The difference must fall in 0..NEW_TIME_LIMIT inclusive, so a
     * startTime in the future gives a negative value and false; startTime 100 seconds ago gives
     * 100 and true.
     */
    fun isNew(): Boolean {
        val currentUnixTimeStamp = System.currentTimeMillis() / 1000
        return currentUnixTimeStamp - startTime in 0..NEW_TIME_LIMIT
    }

    val isQTA: Boolean
        get() = extra?.type == 5

    /**
     * Null shippings counts as not fast; otherwise the list must contain ShpShipping.FAST.
     */
    val isFastDelivery: Boolean
        get() = shippings?.contains(ShpShipping.FAST) ?: false

    /**
     * Returns null until createSpecMap has run, even if a spec exists; index 0 is the first level,
     * 1 the second, any other index null.
     */
    fun getSpecSet(levelIndex: Int): List<ShpSubProductDetails>? {
        if (!isSpecParsed) {
            return null
        }
        return when (levelIndex) {
            0 -> firstSpecSet
            1 -> secondSpecSet
            else -> null
        }
    }

    /**
     * Deduplicates by title, keeping the first item seen; null titles compare equal, so only one
     * null-titled item is kept.
     */
    private fun addSpecSet(specSet: MutableList<ShpSubProductDetails>, tmpSubProduct: ShpSubProductDetails) {
        if (!specSet.any { tmpSubProduct.title == it.title }) {
            specSet.add(tmpSubProduct)
        }
    }

    /**
     *  Builds a map from each available spec title to the available titles it can be combined with
     *  on the other spec level, and collects the distinct first- and second-level spec items.
     */
    fun createSpecMap(): Map<String, List<String>?> {

        // Set before the early returns, so after a call with no spec getSpecSet returns the
        // current, possibly empty, lists instead of null.
        isSpecParsed = true

        if (specMap != null) {
            return specMap ?: emptyMap()
        } else if (extra?.spec == null) {
            return emptyMap()
        }

        val specTitles = mutableSetOf<String>()

        // Fresh lists keep a rebuild from mixing in items from an earlier pass.
        firstSpecSet = mutableListOf<ShpSubProductDetails>()
        secondSpecSet = mutableListOf<ShpSubProductDetails>()

        specMap = HashMap()

        for (firstSpecSubProduct in extra?.spec?.subProduct.orEmpty()) {

            specTitles.add(extra?.spec?.title ?: "")

            val secondSpecSubProduct = firstSpecSubProduct.spec?.subProduct.orEmpty()

            if (secondSpecSubProduct.isNotEmpty()) {

                specTitles.add(firstSpecSubProduct.spec?.title ?: "")

                for (secondSpecDetail in secondSpecSubProduct) {
                    // Forward mapping from a first-level title to its available second-level
                    // titles; the first item's own availability is not checked. Red with S
                    // available and M unavailable gives Red → [S].
                    var secondSpecIdList = specMap?.get(firstSpecSubProduct.title)
                    if (secondSpecDetail.isAvailable) {
                        // An existing but empty list is replaced with a new one, which ends in the
                        // same contents.
                        if (secondSpecIdList != null && secondSpecIdList.isNotEmpty()) {
                            secondSpecIdList.add(secondSpecDetail.title ?: "")
                        } else {
                            secondSpecIdList = mutableListOf()
                            secondSpecIdList.add(secondSpecDetail.title ?: "")
                            firstSpecSubProduct.title?.let {
                                specMap?.put(it, secondSpecIdList)
                            }
                        }
                    }

                    // Reverse mapping, recorded only when both items are available. Red/S and
                    // Blue/S, all available, give S → [Red, Blue]. Both levels share one key
                    // space, so a first-level title equal to a second-level title merges into one
                    // list.
                    var secondSpecIdList2 = specMap?.get(secondSpecDetail.title)
                    if (firstSpecSubProduct.isAvailable && secondSpecDetail.isAvailable) {
                        if (secondSpecIdList2 != null && secondSpecIdList2.isNotEmpty()) {
                            secondSpecIdList2.add(firstSpecSubProduct.title ?: "")
                        } else {
                            secondSpecIdList2 = mutableListOf()
                            secondSpecIdList2.add(firstSpecSubProduct.title ?: "")
                            secondSpecDetail.title?.let {
                                specMap?.put(it, secondSpecIdList2)
                            }
                        }
                    }

                    // The second-level set is deduplicated across all first-level items, not per
                    // item.
                    addSpecSet(secondSpecSet, secondSpecDetail)
                }

                addSpecSet(firstSpecSet, firstSpecSubProduct)
            } else {

                // Single-level spec: an available item maps to no second-level titles
                firstSpecSubProduct.title?.apply {
                    if (firstSpecSubProduct.isAvailable) {
                        specMap?.put(this, null)
                    }
                }

                addSpecSet(firstSpecSet, firstSpecSubProduct)
            }
        }

        return specMap ?: emptyMap()
    }

    /**
     * fromHtml turns markup and entities into plain text. A null title leaves the cache null, so
     * each call tries again.
     */
    fun getName(): String?{
        if (null == htmlProductName) {
            title?.let {
                htmlProductName = ShpStringUtils.fromHtml(it).toString()
            }
        }
        return htmlProductName
    }

    // Counts the gifts that are not out of stock
    val availableGiftsCount: Int
        @VisibleForTesting
        get() {
            if(!hasGift()) {
                return 0
            }
            // Starts from the total and subtracts each gift whose isAvailable is false; three
            // gifts with one unavailable give 2.
            var availableGiftsCount = extra?.giftList?.subProduct?.size ?: 0
            val giftProductLength = extra?.giftList?.subProduct.orEmpty().size

            for (i in 0 until giftProductLength) {
                if(extra?.giftList?.subProduct?.get(i)?.isAvailable == false) {
                    availableGiftsCount--
                }
            }

            return availableGiftsCount
        }

    fun hasAvailableGift(): Boolean {
        return availableGiftsCount > 0
    }

    val availableGiftsList:List<Int>?
        get() {
            if(!hasGift()) {
                return null
            }

            // Collects the ids of available gifts as Ints in list order; available gifts with a
            // null id are left out.
            val availableGiftsList = mutableListOf<Int>()
            val giftProductLength = extra?.giftList?.subProduct.orEmpty().size

            for (i in 0 until giftProductLength) {
                if(extra?.giftList?.subProduct?.get(i)?.isAvailable == true) {
                    extra?.giftList?.subProduct?.get(i)?.id?.toInt()?.run { availableGiftsList.add(this) }
                }
            }

            return availableGiftsList
        }

    /**
     * Same counting as availableGiftsCount, applied to selectedGiftList.
     */
    @VisibleForTesting
    fun getAvailableSelectedGiftsCount(): Int {
        if(!hasSelectedGift()){
            return 0
        }
        var availableGiftsCount = extra?.selectedGiftList?.subProduct.orEmpty().size
        val selectedGiftProductLength = extra?.selectedGiftList?.subProduct.orEmpty().size

        for (i in 0 until selectedGiftProductLength) {
            if (extra?.selectedGiftList?.subProduct?.get(i)?.isAvailable == false) {
                availableGiftsCount--
            }
        }
        return availableGiftsCount
    }

    fun hasAvailableSelectedGift(): Boolean {
        return getAvailableSelectedGiftsCount() > 0
    }

    /**
     * Tops the given list up with ids of available selected gifts until its size reaches max,
     * adding to the passed list itself and returning it. With max 2, input [5] and available gifts
     * 5, 7, 9: 5 is skipped, 7 is added, then 9 hits the limit, giving [5, 7]. A null max counts
     * as 0, so nothing is added.
     */
    fun getVerifiedSelectedGiftsList(inputList: MutableList<Int>?): List<Int>? {
        if(!hasSelectedGift()){
            return null
        }

        //Falls back to a new list when none is given
        val availableItemsList = inputList ?: mutableListOf()
        var availableGiftsCount = availableItemsList.size

        for (selectedGift in extra?.selectedGiftList?.subProduct.orEmpty()) {
            // Skips unavailable gifts and items already in availableItemsList
            if (!selectedGift.isAvailable ||
                availableItemsList.contains(selectedGift.id?.toInt())) {
                continue
            }
            // Stops once the limit is reached
            if (availableGiftsCount >= (extra?.selectedGiftList?.max ?: 0)) {
                break
            }
            selectedGift.id?.toIntOrNull()?.apply { availableItemsList.add(this) }
            availableGiftsCount++
        }

        return availableItemsList
    }

    @SuppressLint("UseSparseArrays")
    fun getGiftsDefaultSpecMap(): Map<Int, Int>? {
        if (!hasGift() && !hasSelectedGift()) {
            //If no gift list, return null(no mapping)
            return null
        }
        val giftMap = HashMap<Int, Int>()
        //If has gift, check if default gift(subproduct) has spec and available
        extra?.giftList?.subProduct.orEmpty().let { giftSubProduct ->
            giftSubProduct.forEach { subProduct ->
                val specOfSubproduct = subProduct.spec
                val specItems = specOfSubproduct?.subProduct.orEmpty()
                if (subProduct.isAvailable && specOfSubproduct != null && specItems.isNotEmpty()) {
                    //If it has spec and available, takes it's spec's first available spec item
                    for (specOfGiftItem in specItems) {
                        if(specOfGiftItem.isAvailable){
                            subProduct.id?.toIntOrNull()?.apply {
                                giftMap[this] = specOfGiftItem.id?.toInt() ?: 0
                            }
                            break
                        }
                    }
                }
            }
        }

        //If has selectedgift, check if default gift(subproduct) has spec and available
        extra?.selectedGiftList?.subProduct.orEmpty().let { selectedGiftSubproducts ->
            selectedGiftSubproducts.forEach { subProduct ->
                val specOfSubproduct = subProduct.spec
                val specItems = specOfSubproduct?.subProduct.orEmpty()
                if (subProduct.isAvailable && specOfSubproduct != null && specItems.isNotEmpty()) {
                    //If it has spec and available, takes it's spec's first available spec item
                    for (specOfSelectedGiftItem in specItems) {
                        if(specOfSelectedGiftItem.isAvailable){
                            subProduct.id?.toIntOrNull()?.apply {
                                giftMap[this] = specOfSelectedGiftItem.id?.toInt() ?: 0
                            }
                            break
                        }
                    }
                }
            }
        }
        return giftMap
    }

    /**
     * Get image of on this width, or smaller than this width.
     * Falls back to the first available image url.
     *
     * @param width width
     * @return image url
     */
    fun getSuitableImageUrl(width: Int): String? {
        // Only the first image's dimens are read, in list order. The first entry with width at or
        // below the request and a non-null URL wins; otherwise the first non-null URL is used.
        // With widths 800, 400, 200 and a request of 400, the 400 URL is returned; a request of
        // 100 gives the 800 URL.
        if (!hasImages()) {
            return null
        }
        var firstUrl: String? = null
        images?.image?.get(0)?.dimens.orEmpty().forEach { dimen ->
            if (dimen.width <= width && null != dimen.url) {
                return dimen.url
            }
            if (null == firstUrl && null != dimen.url) {
                firstUrl = dimen.url
            }
        }
        return firstUrl
    }


    /**
     * Computed once and cached in htmlTradingTerm; a null or empty term list gives null.
     */
    val tradingTerm: CharSequence?
        get() {

            val tradingTerms = extra?.tradingTerms.orEmpty()

            return if (tradingTerms.isEmpty()) {
                null
            } else {
                if (htmlTradingTerm == null) {

                    var term = ""

                    tradingTerms.forEach { tradeTerm ->

                        val str = tradeTerm.replace("\r\n", "<br />") + "<br />"


                        val tradingTermCharSequence = ShpStringUtils.fromHtml(str).toString()

                        val spannableString = SpannableString(tradingTermCharSequence)
                        spannableString.setSpan(BulletSpan(15), 0, tradingTermCharSequence.length, 0)

                        // Each rendered term is appended to one string, in list order.
                        term += spannableString
                    }

                    htmlTradingTerm = term
                }

                return htmlTradingTerm

            }
        }

    companion object {

        /**
         * In seconds, matching the seconds-based difference computed in isNew.
         */
        private const val NEW_TIME_LIMIT: Long = 604800
        private const val TAG = "ECProduct"

        /**
         * Null input gives null. Any exception thrown while parsing is caught, and product stays
         * null, so callers get null for malformed JSON too.
         */
        fun parseProduct(rawProduct: String?): ShpLegacyProduct? {

            var product: ShpLegacyProduct? = null

            if (rawProduct == null) {
                return null
            }

            try {
                product = GsonDataModel.parse(rawProduct, ShpLegacyProduct::class.java)
            } catch (e: Exception) {
                Log.getStackTraceString(e)
            }

            return product
        }
    }
}
