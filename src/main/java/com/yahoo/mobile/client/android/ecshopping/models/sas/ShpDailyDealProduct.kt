/*
 * Holds one deal product filled by Gson from snake_case JSON keys, and computes display and
 * filtering values from it on every read, with nothing cached. The url string drives both the
 * filter check and the product id, which is cut from the text after its first '='. The type code
 * marks NSM and QTA items, and QTA items are always filtered out. The first category, or the first
 * ZONE entry on its path, picks a category group through three fixed zone-id lists. The image list
 * gives the first non-null img400 URL, and the price getter prefers the discount text over the
 * cash price.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.CategoryLevel
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.DailyDealItemCategory
import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants.DailyDealItemType
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpShipping
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

/**
 * The data class for SAS Products
 */
class ShpDailyDealProduct : GsonDataModel() {
    @SerializedName("suggested_price")
    var suggestedPrice: String? = null

    @SerializedName("cash_price")
    var cashPrice: String? = null

    @SerializedName("discount_price_html")
    var discountPriceHtml: String? = null

    @SerializedName("discount_price_text")
    var discountPriceText: String? = null

    @SerializedName("original_price_text")
    var originalPriceText: String? = null

    @SerializedName("discount_html")
    var discountHtml: String? = null

    @SerializedName("discount_text")
    var discountText: String? = null

    /**
     * Filled from the key promotion_type; promotionType below is a separate field that no code in
     * this class derives from this number.
     */
    @SerializedName("promotion_type")
    var promotionTypeKey: Int = 0

    var promotionType: ShpDealPromotionType? = null

    @SerializedName("promotion_text")
    var promotionText: String? = null

    @SerializedName("quantity_sold")
    var quantitySold: Int = 0

    var url: String? = null

    /**
     * Read by isNSM (value 2) and isQTA (value 5); a QTA value alone makes isNeedFilterOut true.
     */
    var type: Int = 0

    var subtitle: String? = null

    /**
     * image array from SAS
     */
    var image: List<ShpImageUrl>? = null

    /**
     * category array from SAS.
     */
    var category: List<ShpCategory>? = null

    var title: String? = null

    /**
     * 有活動的話是 true
     */
    var hasCampaign = false

    /**
     * isFastDelivery is true only when this list contains ShpShipping.FAST; a null list gives
     * false.
     */
    @SerializedName("available_delivery_type")
    var deliveryTypes: List<ShpShipping>? = null


    /**
     * Card Item Type
     */
    var itemType: DailyDealItemType? = null


    /**
     * 判斷是不是 需要過濾掉的商品
     * 包含：特殊贈品(有zone_id 或 gdqta 出現在 itemUrl)；Qta
     *
     * @return Boolean
     */
    val isNeedFilterOut: Boolean
        get() {
            // A null url counts as filtered out, the same as an empty one.
            val itemUrl: String = url ?: return true
            // Checks run in order and stop at the first match: empty url, then the "z=" or "gdqta"
            // substrings, then the QTA type.
            return (itemUrl.isEmpty()
                    || itemUrl.contains("z=")
                    || itemUrl.contains("gdqta")
                    || isQTA)
        }


    val isNSM: Boolean
        get() = this.type == 2

    val isQTA: Boolean
        get() = this.type == 5

    /**
     * 分辨是否為快速到貨
     *
     * @return Boolean
     */
    val isFastDelivery: Boolean
        get() = this.deliveryTypes?.contains(ShpShipping.FAST) == true

    /**
     * @return the product Id, taken from the url between the first '=' and the following '&'
     */
    fun getProductId(): String? {
        var productId: String? = null
        if (!url.isNullOrEmpty()) {
            // Uses the first '=' anywhere in the url, so "a?z=123&b=4" starts the id right after
            // "z=".
            val indexStart = url!!.indexOf('=')
            // A url with no '=' at all yields null.
            if (indexStart < 0) {
                // deal without z=xx
                return null
            } else {
                // The search for '&' begins at the '=', so for "a?z=123&b=4" the id is "123"; for
                // "a?z=9" there is no '&' and the id runs to the end, giving "9".
                val indexEnd = url!!.indexOf('&', indexStart)
                val id: String?
                if (indexEnd >= 0) {
                    id = url!!.substring(indexStart + 1, indexEnd)
                } else {
                    id = url!!.substring(indexStart + 1)
                }

                // An empty id, as in "a?z=&b=1", leaves productId null.
                if (id?.isNotEmpty() == true) {
                    productId = id
                }
            }
        }
        return productId

    }

    /**
     * The three lists are disjoint, so the order of these checks never changes the result; for
     * example 29 gives CATEGORY_3C, and an id in no list, such as 1, gives CATEGORY_DEFAULT.
     */
    private fun getDailyDealItemCategoryById(categoryId: Int): DailyDealItemCategory {
            if (ZONE_ID_FASHION_LIST.contains(categoryId)) {
                return DailyDealItemCategory.CATEGORY_FASHION
            } else if (ZONE_ID_3C_LIST.contains(categoryId)) {
                return DailyDealItemCategory.CATEGORY_3C
            } else if (ZONE_ID_LIFE_LIST.contains(categoryId)) {
                return DailyDealItemCategory.CATEGORY_LIFE
            } else {
                return DailyDealItemCategory.CATEGORY_DEFAULT
            }
        }

    val dailyDealItemCategory: DailyDealItemCategory
        get() {
            // A null or empty category list maps to CATEGORY_DEFAULT.
            if (category.isNullOrEmpty()) {
                return DailyDealItemCategory.CATEGORY_DEFAULT
            } else {
                // Only the first category is inspected; any later entries are ignored.
                val curCategory = category!![0]
                if (CategoryLevel.valueOf(curCategory.level) == CategoryLevel.ZONE) {
                    return getDailyDealItemCategoryById(curCategory.id)
                } else if (curCategory.path.isNullOrEmpty()) {
                    return DailyDealItemCategory.CATEGORY_DEFAULT
                } else {
                    // When the first category is not itself a ZONE, the first ZONE entry on its
                    // path decides the group; if the path has none, the result is
                    // CATEGORY_DEFAULT.
                    for (pathItem in curCategory.path!!) {
                        if (CategoryLevel.valueOf(pathItem.level) == CategoryLevel.ZONE) {
                            return getDailyDealItemCategoryById(pathItem.id)
                        }
                    }
                    return DailyDealItemCategory.CATEGORY_DEFAULT
                }
            }

        }

    val imageUrl: String?
        get() {
            image ?: return null
            // Skips images whose img400 is null and returns null when none has one.
            val firstImageByEffectiveWidth = image!!.find { image -> image.img400 != null}
            return firstImageByEffectiveWidth?.img400

        }

    /**
     * 得到含有千分號的價格文字。
     *
     * Example: 56,700   99,999,999
     *
     * @return 有 discountPriceText 時，回傳加上千分號的 discountPriceText；
     * 沒有時，回傳 cashPrice。
     */
    val formattedPrice: String?
        get() {
            // Copied to a local so the null check and the formatting call see the same value of
            // this mutable field.
            val priceText = discountPriceText
            return if (priceText.isNullOrEmpty()) {
                // When there is no discount text, cashPrice is returned unchanged, without
                // thousands separators, and may be null.
                cashPrice
            } else {
                ShpStringUtils.getMultiplePriceWithCommas(priceText)
            }
        }


    companion object {

        /**
         * Zone ids grouped for getDailyDealItemCategoryById; an id belongs to at most one list.
         */
        private val ZONE_ID_FASHION_LIST = listOf(6, 7, 8, 9, 18, 20, 22, 23, 24, 25, 32, 40, 41, 42)
        private val ZONE_ID_3C_LIST = listOf(3, 4, 5, 29, 33, 34)
        private val ZONE_ID_LIFE_LIST = listOf(2, 10, 11, 15, 26, 27, 30, 31, 35, 36, 37, 38, 39, 43)

    }
}
