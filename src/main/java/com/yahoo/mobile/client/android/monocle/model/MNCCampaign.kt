/*
 * Holds one campaign's data as a parcelable value and turns its discount rule into display text.
 * Instances are made directly or through the nested Builder, usually via buildCampaign, which runs
 * a configuring lambda on a fresh Builder and then builds it. Only the id is required to build,
 * and isValid also rejects an empty id.
 */
package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.util.StringUtils

import java.text.DecimalFormat

import kotlinx.parcelize.Parcelize

@Parcelize
data class MNCCampaign(
    val id: String,
    val title: String? = null,
    val discountRule: MNCCampaignDiscountRule? = null,
    val startTime: Long = 0,
    val endTime: Long = 0,
    val count: Int = 0,
    val images: List<MNCImage> = emptyList(),
    val productImages: List<MNCImageDimensions> = emptyList()
) : Parcelable {

    /**
     * Returns an empty string unless the rule is usable. A Fixed rule needs a positive amount,
     * which is formatted as a price. A Percentage rule needs a value from 0 to 90 inclusive. A
     * null rule or any other case yields an empty string.
     */
    val discountMessage: String
        get() {
            return if (discountRule?.type == MNCCampaignDiscountRule.Type.Fixed && discountRule.fixed > 0) {
                StringUtils.getPrice(discountRule.fixed.toDouble())
            } else if (discountRule?.type == MNCCampaignDiscountRule.Type.Percentage && discountRule.percentage in 0f..90f) {
                // Shows the decimal digits of the remaining price fraction, e.g. 15% off gives "85"
                val discount = (100.0 - discountRule.percentage) / 100.0
                // The pattern keeps at most two fraction digits and drops trailing zeros, e.g. 50%
                // off gives 0.5, formatted "0.5" and shown as "5".
                val formatted = DecimalFormat("0.##").format(discount)
                string(R.string.ymnc_percent_off, formatted.substringAfter("."))
            } else {
                ""
            }
        }

    /**
     * This only checks the id. An empty id passes build() but fails here.
     */
    fun isValid(): Boolean {
        return id.isNotEmpty()
    }

    /**
     * Collects campaign fields in mutable form. Each setter returns the builder so calls chain,
     * and a later call overwrites an earlier one.
     */
    class Builder {
        private var id: String? = null
        private var title: String? = null
        private var discountRule: MNCCampaignDiscountRule? = null
        private var startTime: Long = 0
        private var endTime: Long = 0
        private var images = mutableListOf<MNCImage>()
        private var productImages = mutableListOf<MNCImageDimensions>()
        private var count: Int = 0
        fun setId(id: String): Builder {
            this.id = id
            return this
        }

        fun setTitle(title: String): Builder {
            this.title = title
            return this
        }

        fun setDiscountRule(discountRule: MNCCampaignDiscountRule): Builder {
            this.discountRule = discountRule
            return this
        }

        fun setStartTime(startTime: Long): Builder {
            this.startTime = startTime
            return this
        }

        fun setEndTime(endTime: Long): Builder {
            this.endTime = endTime
            return this
        }

        /**
         * This replaces the list rather than appending to it: the list is cleared first, and null
         * leaves it empty.
         */
        fun setImages(images: List<MNCImage>?): Builder {
            this.images.clear()
            this.images.addAll(images ?: listOf())
            return this
        }

        fun setProductImages(images: List<MNCImageDimensions>?): Builder {
            this.productImages.clear()
            this.productImages.addAll(images ?: listOf())
            return this
        }

        fun setCount(count: Int): Builder {
            this.count = count
            return this
        }

        /**
         * Throws IllegalStateException when setId was never called. The other fields fall back to
         * their defaults of null, zero or empty lists.
         */
        fun build(): MNCCampaign {
            return MNCCampaign(
                checkNotNull(id) { "id is missing" },
                title,
                discountRule,
                startTime,
                endTime,
                count,
                images,
                productImages
            )
        }
    }

    companion object {
        /**
         * Runs init with the new Builder as receiver and then builds, so the same id requirement
         * applies.
         */
        fun buildCampaign(init: Builder.() -> Unit) = Builder().apply(init).build()
    }
}
