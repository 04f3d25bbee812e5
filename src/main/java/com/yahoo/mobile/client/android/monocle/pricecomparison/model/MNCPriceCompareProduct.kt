/*
 * A parcelable data model for one price-comparison product, created either through its primary
 * constructor with defaults or through a mutable Builder. The Builder is usually reached through
 * the buildProduct DSL, which applies a lambda to a fresh Builder and then calls build. The raw,
 * possibly HTML-bearing title is stored in _title and exposed decoded through the title getter.
 * similarProductCount lives in the class body, so it is left out of equals, hashCode, copy,
 * toString and the parcel.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.criteria.Provider
import com.yahoo.mobile.client.android.monocle.util.StringUtils
import kotlinx.parcelize.Parcelize

@Parcelize
/**
 * A model representing a product.
 *
 * @param _title The title of product, maybe be formatted with HTML tag, and it should be purified by
 * StringUtils.decodeHtmlText before displaying.
 * @param type This value could be campaign/general/group/unknown.
 *
 */

data class MNCPriceCompareProduct(
    val id: String? = null,
    val _title: String? = null,
    val encodedTitle: String? = null,
    val price: String? = null,
    val imageUrl: String? = null,
    val itemUrl: String? = null,
    val type: Type = Type.Unknown,
    val providerId: String? = null,
    val providerName: String? = null,
    val hashedTitle: String? = null,
    val promoTitle: String? = null,
    val providerPromoTitle: String? = null,
    val isInStock: Boolean = true,
    val productGroupId: String? = null,
    val providers: List<MNCProvider>? = null,
    val indexOfProducts: Int = 0,
    val isLowestPrice: Boolean = false,
    var ecProduct: MNCProduct? = null
) : Parcelable {

    /**
     * Only code in the same module can assign this. Because Parcelize writes only
     * primary-constructor properties, an instance restored from a Parcel reads -1 again.
     */
    var similarProductCount: Int = -1
        internal set

    /**
     * Decodes _title on every read with no caching, so callers that display the text should use
     * this rather than _title.
     */
    val title: String?
        get() {
            return StringUtils.decodeHtmlText(_title)
        }


    /**
     * Scans every Provider constant and returns true only when one has an id equal to providerId.
     */
    fun isYahooEcProduct(): Boolean {
        val product = Provider.values().find { it.id == providerId }
        return product != null
    }

    /**
     * Its defaults match the constructor's defaults, and each setter returns the same builder for
     * chaining. build may be called more than once, each time creating a new product from the
     * current values. similarProductCount cannot be set here.
     */
    class Builder {
        private var id: String? = null
        /**
         * Passed to _title unchanged, so set the raw text here, not text already decoded by title.
         */
        private var title: String? = null
        private var encodedTitle: String? = null
        private var price: String? = null
        private var imageUrl: String? = null
        private var itemUrl: String? = null
        private var type: Type = Type.Unknown
        private var providerId: String? = null
        private var providerName: String? = null
        private var hashedTitle: String? = null
        private var promoTitle: String? = null
        private var providerPromoTitle: String? = null
        private var isInStock: Boolean = true
        private var productGroupId: String? = null
        private var providers: List<MNCProvider>? = null
        private var indexOfProducts: Int = 0
        private var isLowestPrice: Boolean = false
        private var ecProduct: MNCProduct? = null

        fun setId(value: String?) = apply { id = value }
        fun setTitle(value: String?) = apply { title = value }
        fun setEncodedTitle(value: String?) = apply { encodedTitle = value }
        fun setPrice(value: String?) = apply { price = value }
        fun setImageUrl(value: String?) = apply { imageUrl = value }
        fun setItemUrl(value: String?) = apply { itemUrl = value }
        fun setType(value: Type) = apply { type = value }
        fun setProviderId(value: String?) = apply { providerId = value }
        fun setProviderName(value: String?) = apply { providerName = value }
        fun setHashedTitle(value: String?) = apply { hashedTitle = value }
        fun setPromoTitle(value: String?) = apply { promoTitle = value }
        fun setProviderPromoTitle(value: String?) = apply { providerPromoTitle = value }
        fun setIsInStock(value: Boolean) = apply { isInStock = value }
        fun setProductGroupId(value: String?) = apply { productGroupId = value }
        fun setProviders(value: List<MNCProvider>?) = apply { providers = value }
        fun setIndexOfProducts(value: Int) = apply { indexOfProducts = value }
        fun setIsLowestPrice(value: Boolean) = apply { isLowestPrice = value }
        fun setEcProduct(value: MNCProduct?) = apply { ecProduct = value }
        fun build(): MNCPriceCompareProduct {
            return MNCPriceCompareProduct(
                id = id,
                _title = title,
                price = price,
                imageUrl = imageUrl,
                itemUrl = itemUrl,
                type = type,
                providerId = providerId,
                providerName = providerName,
                encodedTitle = encodedTitle,
                hashedTitle = hashedTitle,
                promoTitle = promoTitle,
                providerPromoTitle = providerPromoTitle,
                isInStock = isInStock,
                providers = providers,
                productGroupId = productGroupId,
                ecProduct = ecProduct,
                indexOfProducts = indexOfProducts,
                isLowestPrice = isLowestPrice
            )
        }
    }

    enum class Type(val value: String) {
        Campaign("campaign"),
        General("general"),
        /**
         * The constant is named Chart but its value string is "group".
         */
        Chart("group"),
        Unknown("unknown");
    }

    companion object {
        /**
         * For example, buildProduct { setId("1"); setPrice("100") } gives a product with id "1"
         * and price "100", type Unknown, isInStock true and all other fields at their defaults.
         */
        fun buildProduct(init: Builder.() -> Unit): MNCPriceCompareProduct {
            return Builder().apply(init).build()
        }
    }
}
