/*
 * Holds a promotion total and its list as a Parcelable value, built directly or through a builder
 * DSL in which the lambda sets fields on a Builder before build() creates the result.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import kotlinx.parcelize.Parcelize

@StabilityInferred(parameters = 0)
@Parcelize
data class MNCPromotionResult(
    val total: Int = 0,
    val promotions: List<MNCPromotion> = emptyList()
): Parcelable {
    companion object {
        fun buildPromotionResult(
            init: Builder.() -> Unit
        ): MNCPromotionResult {
            // The init lambda runs on a new Builder, so any field it leaves unset keeps its zero
            // or empty default.
            return Builder().apply(init).build()
        }
    }

    @StabilityInferred(parameters = 0)
    class Builder {
        var total: Int = 0
        private val promotions: MutableList<MNCPromotion> = mutableListOf()

        fun build(): MNCPromotionResult {
            return MNCPromotionResult(total = this.total, promotions = this.promotions)
        }

        /**
         * A null list clears the current promotions instead of keeping them.
         */
        fun setPromotions(products: List<MNCPromotion>?) = apply {
            this.promotions.clear()
            this.promotions.addAll(products ?: emptyList())
        }

        fun setTotal(total: Int) = apply {
            this.total = total
        }
    }
}
