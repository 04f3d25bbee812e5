/*
 * Gson-mapped topic category that serves both as a product-list category and as a promote-banner
 * product through the two listener interfaces it implements. Every property but title has a
 * private setter, so only deserialization or this class writes them. Filter fields such as store
 * lists, blocked items, keyword, price range and shipping or card flags are held raw, and the
 * helper getters split the comma lists into sets and partly unescape the keyword.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.listener.StoProductListCategory
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct

class TopicCategory : StoProductListCategory, StoPromoteBannerProduct {
    @SerializedName("f_categoryid")
    var categoryId: String? = null
        private set

    /**
     * Unlike the other properties, title has a public setter, and it backs both toString and the
     * product-list category name.
     */
    @SerializedName("f_title")
    var title: String? = null

    @SerializedName("f_title1")
    var title1: String? = null
        private set

    @SerializedName("f_title2")
    var title2: String? = null
        private set

    @SerializedName("f_pid")
    var productId: String? = null
        private set

    @SerializedName("f_imgUrl")
    var imgUrl: String? = null
        private set

    @SerializedName("f_imgLink")
    var imageLink: String? = null
        private set

    @SerializedName("f_store")
    var storeIds: String? = null
        private set

    @SerializedName("f_storeblock")
    var excludeStoreIds: String? = null
        private set

    @SerializedName("f_itemblock")
    var disallowItemIds: String? = null
        private set

    @SerializedName("f_keyword")
    var keyword: String? = null
        private set

    /**
     * With the class's default constructor, a missing key leaves each Int property at 0, which the
     * flag fields below treat as no restriction.
     */
    @SerializedName("f_sortby")
    var sortBy: Int = 0
        private set

    @SerializedName("f_price_low")
    var priceLow: Int = 0
        private set

    @SerializedName("f_price_high")
    var priceHigh: Int = 0
        private set

    @SerializedName("f_price")
    var price: String? = null
        private set

    @SerializedName("f_promo_price")
    var promoPrice: String? = null
        private set

    /**
     * (Int Type) 取得指定宅即到
     * = 1  : 取得指定宅即到
     * = 2  : 排除指定宅即到
     * else : 不限
     */
    @SerializedName("f_item_shipnow")
    var itemShipNow: Int = 0
        private set

    /**
     * (Int Type) 取得指定超商取貨的商品
     * = 1  : 取得指定超商取貨的商品
     * = 2  : 排除指定超商取貨的商品
     * else : 不限
     */
    @SerializedName("f_item_cvsship")
    var itemCvsShip: Int = 0
        private set

    @SerializedName("f_item_card0")
    var itemCard0: Int = 0
        private set

    /**
     * (Int Type)
     * = 1  : 取得期數商品
     * = 2  : 排除期數商品
     * else : 不限
     */
    @SerializedName("f_item_cardturns")
    var itemCardTurns: Int = 0
        private set

    /**
     * Held as an Int, not as a comma list, so no helper splits it the way storeIds-style strings
     * are split.
     */
    @SerializedName("f_item_whitestore")
    var allowStoreIds: Int = 0
        private set

    override fun toString(): String {
        // A null title gives an empty string instead of the text "null".
        return title ?: ""
    }

    override fun getCategoryNameForProductList(): String? {
        return title
    }

    /**
     * Splits on bare commas without trimming, so "a, b" gives "a" and " b", and an empty field
     * gives a set holding one empty string; a null field gives null, and duplicates collapse.
     */
    fun getExcludeStoreIds(): Set<String>? {
        return excludeStoreIds?.split(",")?.toSet()
    }

    /**
     * Reads f_itemblock with the same splitting rules as the excluded store ids.
     */
    fun getExcludeProductIds(): Set<String>? {
        return disallowItemIds?.split(",")?.toSet()
    }

    /**
     * Only the "&quot;" entity and "%20" are undone; a quote entity becomes a single quote, not a
     * double quote.
     */
    fun getUnescapedKeyword(): String? {
        return keyword?.replace("&quot;", "'")?.replace("%20", " ")
    }

    override fun getPromoteTitle(): CharSequence? {
        // Banner text comes from title2 and the product name from title1, while list screens use
        // title.
        return title2
    }

    override fun getProductName(): String? {
        return title1
    }

    override fun getImageUrl(): String? {
        return imgUrl
    }

    override fun getDiscount(): String? {
        // Always null, so banners built from this type never show a discount.
        return null
    }

    override fun hasDealPrice(): Boolean {
        // True only for a non-null, non-empty promoPrice, the same field that getDealPrice
        // returns.
        return !TextUtils.isEmpty(promoPrice)
    }

    override fun getDealPrice(): String? {
        return promoPrice
    }

    override fun getOriginalPrice(): String? {
        return price
    }

    override fun getOpenUri(): String? {
        // The banner opens the f_imgLink value, not the image URL itself.
        return imageLink
    }

}
