/*
 * Turns FeebeeProduct network models into MNCPriceCompareProduct objects for price comparison.
 * convertProducts walks a list and hands each item to convertProduct with its running position.
 * convertProduct fills a builder from the raw fields and derives the id, type, providers and
 * lowest-price flag. It also attaches an e-commerce product from UtherProductConverterV3 when one
 * is embedded. The event and promotion lists act as shared lookup tables, and each product keeps
 * only the entries whose ids it references.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.network.converter

import com.yahoo.mobile.client.android.monocle.model.MNCEvent
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion
import com.yahoo.mobile.client.android.monocle.network.converter.UtherProductConverterV3
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCPriceCompareProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.MNCProvider
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeProduct
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeProductType
import com.yahoo.mobile.client.android.monocle.pricecomparison.model.feebee.FeebeeProvider

class FeebeeProductConverter {

    /**
     * Every Group product gets the same fixed id "chart_dd". Other products take the id parsed
     * from their url, or null when the url is null.
     */
    private fun convertId(product: FeebeeProduct): String? {
        return when (product.type) {
            FeebeeProductType.Group ->  "chart_dd"
            else -> product.url?.let { FeebeeUrlParser.parseProductId(it) }
        }
    }

    /**
     * Returns null when id, name or price is missing, or when price is not a number (for example
     * "12a"). The mapNotNull in convertProviders then drops that provider.
     */
    private fun convertProvider(provider: FeebeeProvider): MNCProvider? {
        val id: String = provider.id ?: return null
        val name: String = provider.name ?: return null
        val price: Double = provider.price?.toDoubleOrNull() ?: return null
        return MNCProvider(id, name, price)
    }

    /**
     * Gives null when the product has no providers list, and an empty list when none of its
     * providers convert.
     */
    private fun convertProviders(product: FeebeeProduct): List<MNCProvider>? {
        return product.providers?.mapNotNull { convertProvider(it) }
    }

    /**
     * Any type not matched here, including null, becomes Unknown.
     */
    private fun convertType(product: FeebeeProduct): MNCPriceCompareProduct.Type {
        return when (product.type) {
            FeebeeProductType.General -> MNCPriceCompareProduct.Type.General
            FeebeeProductType.Group -> MNCPriceCompareProduct.Type.Chart
            FeebeeProductType.Campaign -> MNCPriceCompareProduct.Type.Campaign
            else -> MNCPriceCompareProduct.Type.Unknown
        }
    }

    /**
     * When utherV3Product is null, the elvis return exits with null before the converter runs.
     * Each lambda indexes its list by id, then keeps the ids the product references, in the
     * product's order, that are found. For example, ids [a, c] against events a and b give [event
     * a]. The two zeros and the last two lambdas pass fixed values.
     */
    private fun convertEcProduct(
            feebeeProduct: FeebeeProduct,
            productEvents: List<MNCEvent>? = null,
            shipCodePromotions: List<MNCPromotion>? = null,
            bigCrossStorePromotions: List<MNCPromotion>? = null
    ): MNCProduct? {
        return UtherProductConverterV3().convertProduct(
                feebeeProduct.utherV3Product ?: return null,
                0,
                0,
                {
                    val events = productEvents.orEmpty().associateBy { it.id }
                    feebeeProduct.utherV3Product?.productEvents?.mapNotNull { events[it] }
                },
                {
                    val promotions = shipCodePromotions.orEmpty().associateBy { it.id }
                    feebeeProduct.utherV3Product?.shipCodePromotions?.mapNotNull { promotions[it] }
                },
                {
                    val promotions = bigCrossStorePromotions.orEmpty().associateBy { it.id }
                    feebeeProduct.utherV3Product?.bigCrossStorePromotions?.mapNotNull { promotions[it] }
                },
                { null },
                { null }
        )
    }

    fun convertProduct(
            product: FeebeeProduct,
            index: Int,
            minPrice: String?,
            productEvents: List<MNCEvent>? = null,
            shipCodePromotions: List<MNCPromotion>? = null,
            bigCrossStorePromotions: List<MNCPromotion>? = null
    ): MNCPriceCompareProduct {
        // Compares plain strings, so "100" and "100.0" do not match, and a null minPrice never
        // marks a product as lowest.
        val isLowestPrice = minPrice != null && product.price == minPrice
        return MNCPriceCompareProduct.buildProduct {
            setId(convertId(product))
            setTitle(product.title)
            setEncodedTitle(product.encodedTitle)
            setPrice(product.price)
            setItemUrl(product.url)
            setImageUrl(product.image)
            setType(convertType(product))
            setProductGroupId(product.productGroupId)
            setProviders(convertProviders(product))
            setProviderId(product.providerId)
            setProviderName(product.providerName)
            setIndexOfProducts(index)
            // Only an inventory value of exactly 1 counts as in stock.
            setIsInStock(product.inventory == 1)
            setIsLowestPrice(isLowestPrice)
            setHashedTitle(product.hashedTitle)
            setPromoTitle(product.promoTitle)
            setProviderPromoTitle(product.providerPromoTitle)
            // setEcProduct is called only when the embedded product converted.
            convertEcProduct(
                    product,
                    productEvents,
                    shipCodePromotions,
                    bigCrossStorePromotions
            )?.let { setEcProduct(it) }
        }.also {
            // The count is set only when its int value is positive. Otherwise return@also leaves
            // the built value untouched.
            it.similarProductCount = product.similarProductCount
                    .takeIf { similarProductCount -> similarProductCount.toInt() > 0 }
                    ?.toInt()
                    ?: return@also
        }
    }

    fun convertProducts(
        products: List<FeebeeProduct>,
        offset: Int = 0,
        minPrice: String? = null,
        productEvents: List<MNCEvent>? = null,
        shipCodePromotions: List<MNCPromotion>? = null,
        bigCrossStorePromotions: List<MNCPromotion>? = null
    ): List<MNCPriceCompareProduct> {
        // The offset lets a later page continue the numbering: offset 20 gives indices 20, 21 and
        // so on.
        return products.mapIndexed { index, product -> convertProduct(
                product,
                offset + index,
                minPrice,
                productEvents,
                shipCodePromotions,
                bigCrossStorePromotions)
            }
    }

}
