package com.yahoo.mobile.client.android.ecauction.models

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AucOrder(
    val price: Price,

    val promotions: Promotions?
) : Parcelable {

    /**
     * Order and item amounts are strings, but fees are Double, so amounts must be parsed before
     * any arithmetic.
     */
    @Keep
    @Parcelize
    data class Price(
        val orderAmount: String,

        val itemAmount: String? = null,

        val shippingFee: ShippingFee? = null,

        val fvf: Fvf?
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Fvf(
            val listingsFee: Double,

            val shippingFee: Double,

            val paymentFee: Double
        ) : Parcelable

        @Keep
        @Parcelize
        data class ShippingFee(

            val `final`: Double,

            val origin: Double,

            val discount: Double,

            val isChanged: Boolean,

            val changedFee: Double
        ) : Parcelable
    }


    /**
     * Both lists default to null rather than empty, so check for null before iterating.
     */
    @Keep
    @Parcelize
    data class Promotions(
        val stores: List<Stores>? = null,

        val coupons: List<Coupon>? = null
    ) : Parcelable {

        @Keep
        @Parcelize
        data class Coupon(
            val code: String,

            val discount: Int,

            val type: String
        ) : Parcelable


        @Keep
        @Parcelize
        data class Stores(
            val type: String,

            val discount: Int
        ) : Parcelable
    }

}
