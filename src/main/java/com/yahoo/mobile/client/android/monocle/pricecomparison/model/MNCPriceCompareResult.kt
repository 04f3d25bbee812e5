/*
 * Holds one price-comparison result as an immutable Parcelable value. Every field is nullable or
 * has a default, so a partly filled result can still be created and parcelled. The nested Builder
 * collects fields through chained setters, and buildResult runs a configuration block on a fresh
 * Builder before calling build. Setters can be called in any order and repeated, and the last call
 * for a field wins.
 */
package com.yahoo.mobile.client.android.monocle.pricecomparison.model

import android.os.Parcelable
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCPriceCompareResult(
    val title: String? = null,
    val image: String? = null,
    val url: String? = null,
    val minPrice: String? = null,
    val maxPrice: String? = null,
    val productCount: Int = 0,
    val hotProducts: List<MNCProduct> = listOf(),
    val products: List<MNCPriceCompareProduct> = listOf(),
    val providers: List<MNCProvider> = listOf(),
    val totalProductCount: Int = 0,
    val priceRanges: List<MNCPriceRange> = listOf(),
) : Parcelable {

    class Builder {
        private var title: String? = null
        private var image: String? = null
        private var url: String? = null
        private var minPrice: String? = null
        private var maxPrice: String? = null
        private var productCount: Int = 0
        /**
         * These two stay nullable, so a list that is never set, or is set to null, becomes an
         * empty list in build.
         */
        private var hotProducts: List<MNCProduct>? = null
        private var products: List<MNCPriceCompareProduct>? = null
        /**
         * The builder owns these lists and never reassigns them; setProviders and setPriceRanges
         * replace their contents instead.
         */
        private val providers: MutableList<MNCProvider> = mutableListOf()
        private val priceRanges: MutableList<MNCPriceRange> = mutableListOf()
        private var totalProductCount: Int = 0

        fun build() = MNCPriceCompareResult(
            title = title,
            image = image,
            url = url,
            minPrice = minPrice,
            maxPrice = maxPrice,
            productCount = productCount,
            hotProducts = hotProducts ?: emptyList(),
            products = products ?: emptyList(),
            providers = providers,
            totalProductCount = totalProductCount,
            priceRanges = priceRanges
        )

        /**
         * A null argument empties the ranges, so setPriceRanges(listOf(r)) followed by
         * setPriceRanges(null) leaves no ranges.
         */
        fun setPriceRanges(priceRanges: List<MNCPriceRange>?) = apply {
            this.priceRanges.clear()
            this.priceRanges.addAll(priceRanges ?: emptyList())
        }

        fun setProviders(providers: List<MNCProvider>?) = apply {
            this.providers.clear()
            this.providers.addAll(providers ?: emptyList())
        }

        fun setHotProducts(hotProducts: List<MNCProduct>?) = apply { this.hotProducts = hotProducts }

        fun setImage(image: String?) = apply { this.image = image }

        fun setMaxPrice(maxPrice: String?) = apply { this.maxPrice = maxPrice }

        fun setMinPrice(minPrice: String?) = apply { this.minPrice = minPrice }

        fun setProductCount(productCount: Int) = apply { this.productCount = productCount }

        fun setProducts(products: List<MNCPriceCompareProduct>?) = apply { this.products = products }

        fun setTitle(title: String?) = apply { this.title = title }

        fun setTotalProductCount(count: Int) = apply {
            totalProductCount = count
        }

        fun setUrl(url: String?) = apply { this.url = url }

    }

    companion object {
        /**
         * For example, buildResult { setTitle("x") } returns a result titled x with empty lists
         * and zero counts.
         */
        inline fun buildResult(init: Builder.() -> Unit) = Builder().apply(init).build()
    }
}
