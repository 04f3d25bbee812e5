/*
 * Adapts a Gson-built store promotion banner to the StoPromoteBanner interface, with its products
 * read from the "products" JSON key. getProducts wraps each ECProduct in a PromoteBannerProduct
 * and hands the first three their matching product1…product3 override fields. Each wrapped product
 * prefers a non-empty override and otherwise falls back to the ECProduct data or a string
 * resource. The banner-level getters turn null into an empty string.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBanner
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import kotlin.jvm.JvmField

/**
 * Model class for promote banner of the Store.
 */
data class PromoteStoreBanner(
    @JvmField val bannerImage: String? = null,
    @JvmField val activityName: String? = null,
    @JvmField val activityUri: String? = null,
    @JvmField val activityUrl: String? = null,
    @JvmField val isTopBanner: Boolean = false,
    val product1Id: String? = null,
    val product1Promote: String? = null,
    val product1Name: String? = null,
    val product1PricePromote: String? = null,
    val product1Uri: String? = null,
    val product2Id: String? = null,
    val product2Promote: String? = null,
    val product2Name: String? = null,
    val product2PricePromote: String? = null,
    val product2Uri: String? = null,
    val product3Id: String? = null,
    val product3Promote: String? = null,
    val product3Name: String? = null,
    val product3PricePromote: String? = null,
    val product3Uri: String? = null,
    @SerializedName("products")
    @JvmField val productList: MutableList<ECProduct>? = null,
): StoPromoteBanner {

    /**
     * The override fields live outside the primary constructor, so the data-class equals, hashCode
     * and copy consider only the wrapped product. Overrides must be applied through setupCmsConfig
     * after construction.
     */
    data class PromoteBannerProduct(val product: ECProduct) : StoPromoteBannerProduct {
        private var cmsProductId: String? = null
        private var cmsPromoteTitle: String? = null
        private var cmsProductName: String? = null
        private var cmsPromotePrice: String? = null
        private var cmsProductUri: String? = null

        override fun getProductName(): String? {
            // An empty override counts as absent, so "" falls back to product.productName just
            // like null.
            return if (cmsProductName.isNullOrEmpty()) product.productName else cmsProductName
        }

        override fun getPromoteTitle(): CharSequence? {
            return if (cmsPromoteTitle.isNullOrEmpty()) {
                // With no usable override, the title falls back to the default banner title from
                // the string resources.
                string(R.string.sto_store_banner_default_title)
            } else {
                cmsPromoteTitle
            }
        }

        /**
         * There is no fallback here, so this is null unless an override slot supplied a promote
         * price.
         */
        override fun getDiscount(): String? {
            return cmsPromotePrice
        }

        override fun getImageUrl(): String? {
            return product.smallMainImageUrl
        }

        override fun getDealPrice(): String? {
            return product.promo?.price
        }

        override fun getOriginalPrice(): String? {
            return product.price
        }

        override fun getOpenUri(): String? {
            return if (!cmsProductUri.isNullOrEmpty()) {
                cmsProductUri
            } else if (!cmsProductId.isNullOrEmpty()) {
                "yecstore://item/$cmsProductId"
            } else {
                "yecstore://item/${product.productId}"
            }
        }

        override fun hasDealPrice(): Boolean {
            // This is true whenever a promo object exists, even if its price is null.
            return product.promo != null
        }

        /**
         * This overwrites all five overrides at once, and nulls are stored as given.
         */
        fun setupCmsConfig(cmsProductId: String?, cmsPromoteTitle: String?, cmsProductName: String?, cmsPromotePrice: String?, cmsProductUri: String?) {
            this.cmsProductId = cmsProductId
            this.cmsPromoteTitle = cmsPromoteTitle
            this.cmsProductName = cmsProductName
            this.cmsPromotePrice = cmsPromotePrice
            this.cmsProductUri = cmsProductUri
        }

    }

    override fun getProducts(): List<StoPromoteBannerProduct> {
        val tempProducts = mutableListOf<StoPromoteBannerProduct>()

        // A null or empty list yields an empty result.
        if (!productList.isNullOrEmpty()) {
            productList.forEachIndexed { index, product ->
                val tempProduct = PromoteBannerProduct(product)
                // From index 3 onward no branch matches, so those products keep null overrides and
                // rely entirely on the ECProduct data.
                when (index) {
                    0 -> tempProduct.setupCmsConfig(product1Id, product1Promote, product1Name, product1PricePromote, product1Uri)
                    1 -> tempProduct.setupCmsConfig(product2Id, product2Promote, product2Name, product2PricePromote, product2Uri)
                    2 -> tempProduct.setupCmsConfig(product3Id, product3Promote, product3Name, product3PricePromote, product3Uri)
                }
                tempProducts += tempProduct
            }
        }

        return tempProducts
    }

    override fun getPromoteLink(): String {
        // Only null triggers the fallback, so an empty activityUri still wins over activityUrl.
        return activityUri ?: activityUrl ?: ""
    }

    override fun getBannerImageUrl(): String {
        return bannerImage ?: ""
    }

    override fun getBannerTitle(): String {
        return activityName ?: ""
    }
}
