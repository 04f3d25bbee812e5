/*
 * Holds one store product as parsed by Gson, with nested Promo, Ads, Attribute and CategoryPath
 * types, several of them read through custom converters set on the fields. Computed properties
 * build usable values from the raw fields: storeId and largeMainImage fall back to the nested
 * store and images objects when their own field is empty. productStatusType maps the productStatus
 * string, ignoring case, to one of the integer codes in the companion, and productClassType maps
 * productClass to the ProductClass enum. Nearly every field is mutable and nullable, so each
 * getter handles null itself.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.AttributeListConverter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ProductAdConverter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ProductPromoConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter
import kotlin.jvm.JvmField

/**
 * Model class for product in store.
 */
open class ESProduct : GsonDataModel() {

    class Promo {

        /**
         * Title and shortDescription are read through ECSuperStringConverter rather than Gson's
         * default string mapping.
         */
        @JsonAdapter(ECSuperStringConverter::class)
        var title: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        var shortDescription: String? = null
        var url: String? = null
        var price: String? = null
    }

    class Ads {

        /**
         * Each ad flag is an integer where only the value 1 counts as set, so 0, the default, or
         * any other number reads as false in the checks below.
         */
        var hasHighPriorityAd: Int = 0
        var hasPriorityAd: Int = 0
        var hasHighlightAd: Int = 0

        /**
         * For example, hasHighPriorityAd = 0 and hasPriorityAd = 1 gives true; both must be
         * something other than 1 for false.
         */
        fun needDisplayTag(): Boolean = hasHighPriorityAd == 1 || hasPriorityAd == 1

        fun needHighlightBackground(): Boolean = hasHighlightAd == 1
    }

    class Attribute(@JvmField var name: String, @JvmField var content: String)

    class CategoryPath {

        var categoryId: List<String>? = null
    }

    // Falls back to the store's id when no product-level store id is set
    var storeId: String? = null
        get() = if (!field.isNullOrEmpty()) field else store?.storeId
        /**
         * Code outside the class cannot assign storeId, but Gson still fills the backing field by
         * reflection when parsing.
         */
        private set
    var startTime: String? = null
    var updateTime: String? = null
    var rating: Float = 0.toFloat()
    var ratingCount: Int = 0
    var cityCodes: List<String>? = null
    var zipCodes: List<String>? = null
    var listPrice: String? = null
    var productStatus: String? = null
    var ad: String? = null
    var adPosition: Int = 0

    /**
     * The JSON key may be either "saleRank" or "SaleRank"; when written back out, "saleRank" is
     * used.
     */
    @SerializedName(value = "saleRank", alternate = ["SaleRank"])
    var saleRank: String? = null

    @SerializedName(value = "saleRank7", alternate = ["SaleRank7"])
    var saleRank7: String? = null
    var scSaleRank: String? = null
    var scSaleRank7: String? = null
    var productClass: String? = null
    var ccode: String? = null
    var categoryPath: CategoryPath? = null

    /**
     * The promo object is built by ProductPromoConverter, not by Gson's default mapping.
     */
    @JsonAdapter(value = ProductPromoConverter::class)
    var promo: Promo? = null
    @JvmField
    var isAdult: Boolean = false

    @JsonAdapter(value = ECSuperStringConverter::class)
    @JvmField
    var productName: String? = null

    /**
     * AttributeListConverter builds the attribute list from the JSON.
     */
    @JsonAdapter(value = AttributeListConverter::class)
    @JvmField
    var attributes: MutableList<Attribute>? = null

    @JvmField
    var marketPrice: Int = 0

    /**
     * ProductAdConverter builds the Ads flags from the JSON.
     */
    @JsonAdapter(value = ProductAdConverter::class)
    var ads: Ads? = null

    @JvmField
    var largeMainImageUrl: String? = null

    @JvmField
    var smallMainImageUrl: String? = null
    @JvmField
    var productId: String? = null
    @JvmField
    var store: ESStore? = null
    @JvmField
    var price: String? = null
    @JvmField
    var images: ESImages? = null

    /**
     * Uses largeMainImageUrl when it is non-empty, or else the large URL of the first image marked
     * as main; null if images is missing or no image is marked main.
     */
    val largeMainImage: String?
        get() {
            if (!largeMainImageUrl.isNullOrEmpty()) {
                return largeMainImageUrl
            }
            return images?.image?.firstOrNull { it.isMainImage }?.largeImageUrl
        }

    val productStatusType: Int
            get() {
                // A null or empty status returns online right away. Known strings match in any
                // case, so "offlinewaitbyreserve" gives 3. Any other string, such as "Pending",
                // falls to offline (0).
                var status = ESProduct.PRODUCT_STATUS_ONLINE
                status = if (productStatus.isNullOrEmpty()) {
                    return status
                } else if (productStatus!!.equals("Offline", ignoreCase =  true)) {
                    ESProduct.PRODUCT_STATUS_OFFLINE
                } else if (productStatus!!.equals("Online", ignoreCase =  true)) {
                    ESProduct.PRODUCT_STATUS_ONLINE
                } else if (productStatus!!.equals("OnlineNostock", ignoreCase =  true)) {
                    ESProduct.PRODUCT_STATUS_ONLINE_NOSTOCK
                } else if (productStatus!!.equals("OfflineWaitByReserve", ignoreCase =  true)) {
                    ESProduct.PRODUCT_STATUS_OFFLINE_WAITBYRESERVE
                } else if (productStatus!!.equals("data not found", ignoreCase =  true)) {
                    ESProduct.PRODUCT_STATUS_NOT_FOUND
                } else if (productStatus!!.equals("DELETE", ignoreCase =  true)) {
                    ESProduct.PRODUCT_STATUS_DELETE
                } else {
                    ESProduct.PRODUCT_STATUS_OFFLINE
                }
                return status
            }

    val storeName: String?
            get() = store?.getStoreName()

    /**
     * Only "voucher" in any case gives VOUCHER; null, empty or any other text gives DEFAULT.
     */
    val productClassType: ProductClass
                get() {
                    return if (productClass.isNullOrEmpty()) {
                        ProductClass.DEFAULT
                    } else if (productClass!!.equals("voucher", ignoreCase =  true)) {
                        ProductClass.VOUCHER
                    } else {
                        ProductClass.DEFAULT
                    }
                }

    /**
     * True only when images exists and its image list is non-null and has at least one entry.
     */
    fun hasImage(): Boolean = !images?.image.isNullOrEmpty()

    fun hasStore(): Boolean = store != null

    enum class ProductClass {
        DEFAULT,
        VOUCHER
    }

    companion object {
        val TAG = ESProduct::class.java.simpleName

        /**
         * These are the codes productStatusType returns; ESProductItem.isDeleted compares against
         * PRODUCT_STATUS_DELETE.
         */
        const val PRODUCT_STATUS_OFFLINE = 0
        const val PRODUCT_STATUS_ONLINE = 1
        const val PRODUCT_STATUS_ONLINE_NOSTOCK = 2
        const val PRODUCT_STATUS_OFFLINE_WAITBYRESERVE = 3
        const val PRODUCT_STATUS_NOT_FOUND = 4
        const val PRODUCT_STATUS_DELETE = 5
    }
}
