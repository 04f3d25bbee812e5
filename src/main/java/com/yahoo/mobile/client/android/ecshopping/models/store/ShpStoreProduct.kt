/*
 * Holds one store product as Gson fills it, with custom converters on the name, attribute and
 * promo fields. Helpers turn the raw status and class strings into the int constants and enum on
 * each call, using lenient defaults for missing values. Image, store id and store name lookups
 * fall back from product-level fields to the nested image list or store object.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpAttributeListConverter
import com.yahoo.mobile.client.android.ecshopping.gson.converter.ShpProductPromoConverter
import com.yahoo.mobile.client.android.ecshopping.models.GsonDataModel
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter

open class ShpStoreProduct : GsonDataModel() {
    companion object {
        private val TAG = "ESProduct"

        /**
         * Codes returned by getProductStatusType; the numbers are app-side codes, not values read
         * from JSON.
         */
        const val PRODUCT_STATUS_OFFLINE = 0
        const val PRODUCT_STATUS_ONLINE = 1
        const val PRODUCT_STATUS_ONLINE_NOSTOCK = 2
        const val PRODUCT_STATUS_OFFLINE_WAITBYRESERVE = 3
        const val PRODUCT_STATUS_NOT_FOUND = 4
        const val PRODUCT_STATUS_DELETE = 5
    }

    enum class ProductClass {
        DEFAULT,
        VOUCHER
    }

    var productId: String? = null

    @JsonAdapter(ECSuperStringConverter::class)
    var productName: String? = null
    var smallMainImageUrl: String? = null
    var largeMainImageUrl: String? = null
    var images: ShpStoreImageList? = null
    var productClass : String? = null
    var productStatus: String? = null
    var price: String? = null
    var listPrice: String? = null
    var marketPrice = 0
    var isAdult = false

    /**
     * Accepts both lower- and upper-case leading keys in the JSON, so either spelling fills this
     * field.
     */
    @SerializedName(value = "saleRank", alternate = arrayOf("SaleRank"))
    var saleRank: String? = null

    @SerializedName(value = "saleRank7", alternate = arrayOf("SaleRank7"))
    var saleRank7: String? = null
    var scSaleRank: String? = null
    var scSaleRank7: String? = null
    var rating = 0F
    var ratingCount = 0

    @JsonAdapter(ShpAttributeListConverter::class)
    var attributes: List<Attribute>? = null
    var categoryPath: CategoryPath? = null

    @JsonAdapter(ShpProductPromoConverter::class)
    var promo: Promo? = null
    var store: ShpStore? = null

    var ad: String? = null
    var adPosition = 0

    // Falls back to the store's id when no product-level id is present
    var storeId: String? = null
        get() {
            // Empty counts as missing, so an empty product-level id still yields the store's id,
            // or null if there is no store.
            if (field.isNullOrEmpty()) {
                return store?.storeId
            }
            return field
        }
        private set

    var ccode: String? = null

    var updateTime: String? = null
    var startTime: String? = null

    val storeName: String?
        get() {
            return store?.getStoreName()
        }

    fun getLargeMainImage(): String? {
        // A direct URL wins; the image list is only scanned when this field is null or empty.
        if (!largeMainImageUrl.isNullOrEmpty()) {
            return largeMainImageUrl
        }

        // Returns the first image flagged as main; with no flagged image, or no list, the method
        // falls through to null.
        images?.image?.apply {
            for (element in images?.image!!) {
                if (element.isMainImage) {
                    return element.largeImageUrl
                }
            }
        }

        return null
    }

    /**
     * Only a case-insensitive match on "voucher" gives VOUCHER, so "Voucher" maps to VOUCHER while
     * null, empty or any other text maps to DEFAULT.
     */
    fun getProductClassType(): ProductClass {
        when (productClass) {
            null -> return ProductClass.DEFAULT
            "" -> return ProductClass.DEFAULT
        }
        when {
            productClass.equals("voucher", ignoreCase = true) -> return ProductClass.VOUCHER
        }

        return ProductClass.DEFAULT
    }

    fun getProductStatusType(): Int {
        when (productStatus) {
            // A missing or empty status is treated as online rather than offline.
            null -> return PRODUCT_STATUS_ONLINE
            "" -> return PRODUCT_STATUS_ONLINE
        }

        when {
            // Matching ignores case, so "onlinenostock" yields PRODUCT_STATUS_ONLINE_NOSTOCK (2).
            productStatus.equals("Offline",                     ignoreCase = true) -> return PRODUCT_STATUS_OFFLINE
            productStatus.equals("Online",                      ignoreCase = true) -> return PRODUCT_STATUS_ONLINE
            productStatus.equals("OnlineNostock",               ignoreCase = true) -> return PRODUCT_STATUS_ONLINE_NOSTOCK
            productStatus.equals("OfflineWaitByReserve",        ignoreCase = true) -> return PRODUCT_STATUS_OFFLINE_WAITBYRESERVE
            productStatus.equals("data not found",              ignoreCase = true) -> return PRODUCT_STATUS_NOT_FOUND
            productStatus.equals("DELETE",                      ignoreCase = true) -> return PRODUCT_STATUS_DELETE
        }

        // Any unrecognised non-empty status string is treated as offline.
        return PRODUCT_STATUS_OFFLINE
    }

    fun hasImage(): Boolean {
        // False when the image wrapper or its list is null, as well as when the list is empty.
        return images?.image?.isNotEmpty() ?: false
    }

    fun hasStore(): Boolean {
        return store != null
    }

    class CategoryPath {
        var categoryId: List<String>? = null
    }

    class Promo {
        var url: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        var title: String? = null

        @JsonAdapter(ECSuperStringConverter::class)
        var shortDescription: String? = null
        var price: String? = null
    }

    class Attribute(var name: String, var content: String)

    var cityCodes: List<String>? = null
    var zipCodes: List<String>? = null
}
