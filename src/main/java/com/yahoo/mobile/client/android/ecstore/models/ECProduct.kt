/*
 * Models a product read from JSON, with Gson adapters on the fields that need custom parsing. It
 * implements IDataStatusIdentity, so ECDataStatusManager tracks its collection state under the
 * PRODUCT list keyed by productId, and updateFavorite stores the result locally. Computed getters
 * turn raw fields into ready values: they pick image URLs, decode and cache the HTML name, map the
 * status string to an int constant and the class string to an enum, and read a category id. Nested
 * types hold promotion, attribute, category-path and ad data.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.JsonAdapter
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.datamanager.ECDataStatusManager
import com.yahoo.mobile.client.android.ecstore.datamanager.IDataStatusIdentity
import com.yahoo.mobile.client.android.ecstore.gson.converter.AttributesConverter
import com.yahoo.mobile.client.android.ecstore.gson.converter.JsonObjectConverter
import com.yahoo.mobile.client.android.libs.ecmix.gson.converter.ECSuperStringConverter
import com.yahoo.mobile.client.android.libs.ecmix.utils.decodeHtmlText
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

open class ECProduct : IDataStatusIdentity {

    var productId: String? = null

    @JsonAdapter(ECSuperStringConverter::class)
    var productName: String? = null

    var productStatus: String? = null
    var images: Images? = null
        private set

    var largeMainImageUrl: String? = null
    val largeMainImage: String?
        get() {
            // A direct URL wins when it is non-empty. Otherwise the first image flagged as main
            // supplies its URL, so an empty largeMainImageUrl with images [A(main=false),
            // B(main=true)] yields B's large URL, or null if no image is flagged.
            return if (largeMainImageUrl.isNullOrEmpty()) {
                images?.image?.firstOrNull { it.isMainImage == true }?.largeImageUrl
            } else {
                largeMainImageUrl
            }
        }

    var smallMainImageUrl: String? = null
    val smallMainImage: String?
        get() {
            return if (smallMainImageUrl.isNullOrEmpty()) {
                images?.image?.firstOrNull { it.isMainImage == true }?.smallImageUrl
            } else {
                smallMainImageUrl
            }
        }

    val mainImageUponNetworkSpeed: String?
        get() = largeMainImage

    var price: String? = null
    var listPrice: String? = null
    var ccode: String? = null
        private set
    var storeId: String? = null
    var productClass: String? = null

    var rating: Float = 0f
        private set
    var ratingCount: Int = 0
        private set
    var saleRank: String? = null
        private set
    var scSaleRank: String? = null
        private set

    var saleRank7: String? = null
    var scSaleRank7: String? = null
        private set

    var cityCodes: List<String>? = null
        private set
    var zipCodes: List<String>? = null
    var isAdult: Boolean = false
        private set
    var ad: String? = null
        private set
    var marketPrice: Int = 0
    var startTime: String? = null
        private set
    var updateTime: String? = null
        private set

    var categoryPath: CategoryPath? = null

    /**
     * Whether the product is in the user's collection, as last set by the collection calls.
     */
    var isFavorite: Boolean = false
        private set

    /**
     * Stock left, as sent with the product (e.g. a snap-up product); product details count it
     * from their specs.
     */
    open val currentStock: Int = 0

    /**
     * This is the only way for outside code to change isFavorite, since its setter is private.
     */
    fun updateFavorite(isFavorite: Boolean) {
        this.isFavorite = isFavorite
    }

    override val collectionListType: ECDataStatusManager.CollectionListType
        get() = ECDataStatusManager.CollectionListType.PRODUCT

    override val dataStatusId: String
        get() = productId.orEmpty()

    private var htmlProductName: String? = null

    @JsonAdapter(JsonObjectConverter::class)
    var promo: Promo? = null

    class Promo {
        var title: String? = null
        var shortDescription: String? = null
            private set
        var url: String? = null
        var price: String? = null
    }

    @JsonAdapter(AttributesConverter::class)
    var attributes: List<Attribute>? = null
        private set

    val name: String?
        get() {
            // The decoded name is cached after the first successful read, so a later change to
            // productName is not reflected. A null productName leaves the cache null and is
            // retried on every read.
            if (htmlProductName == null) {
                var nodeName = productName
                // Unescapes "&amp;" before the general decode, so double-escaped text still
                // decodes fully: "&amp;lt;" becomes "&lt;" and then "<".
                nodeName = nodeName?.replace("&amp;", "&")
                htmlProductName = nodeName?.decodeHtmlText()?.toString()
            }
            return htmlProductName
        }

    enum class ProductClass {
        DEFAULT,
        VOUCHER
    }

    val productStatusType: Int
        get() {
            // Matching is case-insensitive, so "onlinenostock" maps to
            // PRODUCT_STATUS_ONLINE_NOSTOCK (2). Any unrecognised non-empty status falls to
            // PRODUCT_STATUS_OFFLINE.
            if (productStatus.isNullOrEmpty()) {
                // as default
                return PRODUCT_STATUS_ONLINE
            }
            return when {
                productStatus.equals("Offline", true) -> PRODUCT_STATUS_OFFLINE
                productStatus.equals("Online", true) -> PRODUCT_STATUS_ONLINE
                productStatus.equals("OnlineNostock", true) -> PRODUCT_STATUS_ONLINE_NOSTOCK
                productStatus.equals("OfflineWaitByReserve", true) -> PRODUCT_STATUS_OFFLINE_WAITBYRESERVE
                productStatus.equals("data not found", true) -> PRODUCT_STATUS_NOT_FOUND
                else -> PRODUCT_STATUS_OFFLINE
            }
        }

    val productClassType: ProductClass
        get() {
            if (productClass.isNullOrEmpty()) {
                return ProductClass.DEFAULT
            }
            // Only "voucher", in any letter case, gives VOUCHER. Every other value gives DEFAULT.
            return if (productClass.equals("voucher", true)) {
                ProductClass.VOUCHER
            } else {
                ProductClass.DEFAULT
            }
        }

    open val l1CategoryId: String?
        get() {
            // Takes the second entry of the id path: ["10", "20", "30"] gives "20". A path with
            // fewer than two entries, or no path, gives null.
            return categoryPath?.categoryId?.let { idArray ->
                idArray.getOrNull(1)
            }
        }

    class Attribute @JvmOverloads constructor(
        val name: String?,
        val content: String?,
        val id: String? = null,
        val displayContent: String? = null
    )

    class CategoryPath {
        var categoryId: List<String>? = null
    }

    /**
     * The ad flags are ints, and only the exact value 1 counts as set.
     */
    class Ads {
        var hasHighPriorityAd: Int = 0
        var hasPriorityAd: Int = 0
        var hasHighlightAd: Int = 0

        fun needHighlightBackground() = hasHighlightAd == 1

        fun needDisplayTag(): Boolean {
            return hasHighPriorityAd == 1 || hasPriorityAd == 1
        }

        val adTag: String?
            get() = when {
                hasHighPriorityAd == 1 -> string(R.string.sto_ad_tag_has_high_priority)
                hasPriorityAd == 1 -> string(R.string.sto_ad_tag_has_priority)
                else -> null
            }
    }

    @JsonAdapter(JsonObjectConverter::class)
    var ads: Ads? = null

    fun getStoreIdOrNull(): String? {
        // An empty or null storeId falls back to the nested store's id, so "" with store.storeId =
        // "s1" gives "s1".
        return storeId
            ?.takeIf { it.isNotEmpty() }
            ?: store?.storeId
    }

    var store: ECStore? = null

    companion object {
        /**
         * These are the values that productStatusType returns.
         */
        const val PRODUCT_STATUS_OFFLINE = 0
        const val PRODUCT_STATUS_ONLINE = 1
        const val PRODUCT_STATUS_ONLINE_NOSTOCK = 2
        const val PRODUCT_STATUS_OFFLINE_WAITBYRESERVE = 3
        const val PRODUCT_STATUS_NOT_FOUND = 4
    }
}
