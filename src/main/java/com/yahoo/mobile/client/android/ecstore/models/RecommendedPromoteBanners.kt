/*
 * Models a parsed list of recommended promotion banners. Each banner has an image, title, link,
 * category id and a list of products, exposed through StoPromoteBanner and
 * StoPromoteBannerProduct. After parsing, postProcess copies each banner's title and categoryId
 * onto every product in it, so each product carries its banner's context by itself. Banner getters
 * turn null fields into empty strings or an empty list, while product getters pass nulls through.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBanner
import com.yahoo.mobile.client.android.ecstore.listener.StoPromoteBannerProduct
import com.yahoo.mobile.client.android.libs.ecmix.gson.PostProcessable

/**
 * The banner list is read from the "Result" key and stays null when that key is absent.
 */
class RecommendedPromoteBanners(@SerializedName("Result")
                                @JvmField
                                val banners: List<RecommendedPromoteBanner>? = null): PostProcessable {
    /**
     * Run this after deserialization. A null banner list or a banner with null items is skipped,
     * and a null title or category id is copied as null.
     */
    override fun postProcess() {
        banners?.forEach { banner ->
            banner.items?.forEach { product ->
                product.promotionTitle = banner.title
                product.categoryId = banner.categoryId
            }
        }
    }

    class RecommendedPromoteBanner (val image: String? = null,
                                    val title: String? = null,
                                    val link: String? = null,
                                    @JvmField val categoryId: String? = null,
                                    val items: List<RecommendedPromoteProduct>? = null): StoPromoteBanner {

        /**
         * These getters return "" or an empty list in place of null, so callers always get
         * non-null values.
         */
        override fun getBannerImageUrl(): String = image ?: ""

        override fun getBannerTitle(): String = title ?: ""

        override fun getPromoteLink(): String = link ?: ""

        override fun getProducts(): List<StoPromoteBannerProduct> = items ?: emptyList()
    }

    class RecommendedPromoteProduct(val productId: String? = null,
                                    val image: String? = null,
                                    val title: String? = null,
                                    val subtitle: String? = null,
                                    val price: String? = null,
                                    val link: String? = null,
                                    val storeName: String? = null) : StoPromoteBannerProduct {

        @JvmField
        var categoryId: String? = null
        @JvmField
        var promotionTitle: String? = null

        /**
         * No deal price is modelled here: hasDealPrice is always false and getDealPrice returns
         * null, so price is reported only as the original price.
         */
        override fun hasDealPrice(): Boolean {
            return false
        }

        override fun getDealPrice(): String? {
            return null
        }

        override fun getOriginalPrice(): String? {
            return price
        }

        /**
         * The subtitle is reported as the discount, and storeName, not promotionTitle, is reported
         * as the promote title.
         */
        override fun getDiscount(): String? {
            return subtitle
        }

        override fun getProductName(): String? {
            return title
        }

        override fun getPromoteTitle(): CharSequence? {
            return storeName
        }

        override fun getImageUrl(): String? {
            return image
        }

        override fun getOpenUri(): String? {
            return link
        }
    }

}
