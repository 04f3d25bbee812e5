/*
 * Parcelable result holding a request string, image status, ccode, hit count and products,
 * assembled through a Builder. buildPrismResult applies the init block to a new Builder, where
 * assignments to its public vars or chained setters fill the fields, and build then passes them to
 * the constructor. Fields that are never set keep the same defaults as the constructor: null, 0 or
 * an empty list.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCPrismResult(
    val req: String? = null,
    val imageStatus: Int = 0,
    val ccode: String? = null,
    val hitCount: Int = 0,
    val products: List<MNCProduct> = listOf()
) : Parcelable {

    class Builder {
        var req: String? = null
        var imageStatus: Int = 0
        var ccode: String? = null
        var hitCount: Int = 0
        /**
         * Private, so products can be set only through setProducts, which replaces any previous
         * list.
         */
        private val products = mutableListOf<MNCProduct>()

        fun setReq(req: String?) =
            this.apply {
                this.req = req
            }

        fun setImageStatus(status: Int) =
            this.apply {
                this.imageStatus = status
            }

        fun setCcode(ccode: String?) =
            this.apply {
                this.ccode = ccode
            }

        fun setHitCount(hitCount: Int) =
            this.apply {
                this.hitCount = hitCount
            }

        fun setProducts(products: List<MNCProduct>) =
            this.apply {
                this.products.clear()
                this.products.addAll(products)
            }

        fun build(): MNCPrismResult =
            MNCPrismResult(
                req,
                imageStatus,
                ccode,
                hitCount,
                products
            )
    }

    companion object {
        fun buildPrismResult(init: Builder.() -> Unit) =
            Builder()
                .apply { this.init() }
                .build()
    }
}
