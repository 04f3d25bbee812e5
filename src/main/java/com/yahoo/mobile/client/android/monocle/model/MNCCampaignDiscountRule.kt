/*
 * Describes how a campaign discount is computed, either as a fixed amount or as a percentage. A
 * rule can be created directly or through a Builder that requires only the type.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCCampaignDiscountRule(
    val type: Type,
    val percentage: Float = 0f,
    val fixed: Float = 0f
) : Parcelable {

    enum class Type(internal val value: String) {
        Fixed("FIXED_BASED"),
        Percentage("PERCENTAGE_BASED");

        companion object {
            /**
             * Matches the value exactly and case-sensitively. Null or an unknown string returns
             * null instead of throwing.
             */
            fun fromValue(value: String?): Type? {
                return values().run {
                    find { it.value == value }
                }
            }
        }
    }


    class Builder {
        private var type: Type? = null
        private var percentage: Float = 0f
        private var fixed: Float = 0f
        fun setType(type: Type): Builder {
            this.type = type
            return this
        }

        fun setPercentage(percentage: Float): Builder {
            this.percentage = percentage
            return this
        }

        fun setFixed(fixed: Float): Builder {
            this.fixed = fixed
            return this
        }

        /**
         * Fails with IllegalStateException if setType was not called. Percentage and fixed stay 0
         * unless set.
         */
        fun build(): MNCCampaignDiscountRule {
            return MNCCampaignDiscountRule(checkNotNull(type) { "type is missing" }, percentage, fixed)
        }
    }

    companion object {
        fun buildCampaignDiscountRule(init: Builder.() -> Unit) = Builder().apply(init).build()
    }
}
