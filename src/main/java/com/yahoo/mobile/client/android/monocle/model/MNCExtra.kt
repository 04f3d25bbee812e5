package com.yahoo.mobile.client.android.monocle.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Class to hold optional extra fields.
 */
@Parcelize
data class MNCExtra(
    /**
     * information about the seller.
     */
    val seller: MNCSeller? = null,

    /**
     * the location of this item.
     */
    val location: String? = null,

    /**
     * Type of the item.
     */
    val type: Int = 0,

    /**
     * Number of bids.
     */
    val bidCount: Int = 0,

    /**
     * shipping fee for this item
     */
    val shippingFee: Float = 0F

) : Parcelable {

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Builder {

        var seller: MNCSeller? = null
        var location: String? = null
        /**
         * These start values match the constructor defaults, so a setter left uncalled yields the
         * same result as omitting that argument.
         */
        private var type: Int = 0
        var bidCount: Int = 0
        private var shippingFree = 0F

        fun setSeller(seller: MNCSeller?): Builder {
            this.seller = seller
            return this
        }

        fun setLocation(location: String?): Builder {
            this.location = location
            return this
        }

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setBidCount(count: Int): Builder {
            this.bidCount = count
            return this
        }

        fun setShippingFee(fee: Float): Builder {
            shippingFree = fee
            return this
        }

        /**
         * Arguments are positional, so their order must follow the constructor: seller, location,
         * type, bidCount, shippingFee.
         */
        fun build(): MNCExtra {

            return MNCExtra(seller, location, type, bidCount, shippingFree)
        }
    }

    companion object {

        inline fun buildExtra(init: Builder.() -> Unit): MNCExtra {
            return Builder().apply(init).build()
        }
    }
}
