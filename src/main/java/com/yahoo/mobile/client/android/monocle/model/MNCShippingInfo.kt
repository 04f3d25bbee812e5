/*
 * Parcelable shipping record of name, fee and fee type, all nullable and mutable, with a builder
 * that sets fields one at a time on a single instance.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCShippingInfo(
    var name: String? = null,
    var fee: MNCShippingInfoFee? = null,
    var feeType: String? = null,
) : Parcelable {
    class Builder {
        private val shippingInfo = MNCShippingInfo()

        fun setFee(fee: MNCShippingInfoFee): Builder {
            shippingInfo.fee = fee
            return this
        }

        fun setFeeType(feeType: String): Builder {
            shippingInfo.feeType = feeType
            return this
        }

        fun setName(name: String): Builder {
            shippingInfo.name = name
            return this
        }

        /**
         * Returns the builder's own instance rather than a copy, so setters called after build
         * still change the returned object.
         */
        fun build(): MNCShippingInfo = shippingInfo
    }
}
