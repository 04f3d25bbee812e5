/*
 * Parcelable fee with nullable amount and condition, filled through a builder whose build returns
 * the same instance it mutated, so later setter calls still change it.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCShippingInfoFee(
    var amount: Int? = null,
    var condition: Int? = null,
) : Parcelable {
    class Builder {
        private val fee = MNCShippingInfoFee()

        fun setAmount(amount: Int): Builder {
            fee.amount = amount
            return this
        }

        fun setCondition(condition: Int): Builder {
            fee.condition = condition
            return this
        }

        fun build(): MNCShippingInfoFee = fee
    }
}
