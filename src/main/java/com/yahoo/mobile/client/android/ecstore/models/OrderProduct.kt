/*
 * Holds one ordered product's data plus three extra fields, and moves all of them through an
 * Android Parcel. The three extra fields are transaction id, draft and store, each marked with
 * @Expose(serialize = false, deserialize = false). writeToParcel writes the ten constructor values
 * and then the three extra fields, and the Parcel constructor reads them back in that same order.
 * Any added or reordered field must change both places together. hasReview, hasDraft and the two
 * stage checks derive display state from review, draft and orderStage.
 */
package com.yahoo.mobile.client.android.ecstore.models

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import kotlin.jvm.JvmField

data class OrderProduct(
    @JvmField val orderId: String? = null,
    @JvmField val orderStage: Int = 0,
    @JvmField val reviewId: String? = null,
    @JvmField val productId: String? = null,
    @JvmField val productName: String? = null,
    @JvmField val price: Int = 0,
    @JvmField val shippingTime: String? = null,
    @JvmField val imageUrl: String? = null,
    @JvmField val reviewable: Boolean = false,
    @JvmField var review: MyReview? = null
) : Parcelable {
    /**
     * These fields are declared in the class body, so the generated equals, hashCode, toString and
     * copy ignore them, and copy() does not carry them over.
     */
    @Expose(serialize = false, deserialize = false)
    @JvmField
    var transactionId: String? = null

    @Expose(serialize = false, deserialize = false)
    @JvmField
    var draft: DraftProductReview? = null

    @Expose(serialize = false, deserialize = false)
    @JvmField
    var store: ECStore? = null

    /**
     * Reads must follow writeToParcel's exact order; reviewable comes back from a byte, where any
     * nonzero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(MyReview::class.java.classLoader)
    ) {
        // The body fields are read only after all ten constructor values, matching the last three
        // writes.
        transactionId = parcel.readString()
        draft = parcel.readParcelable(DraftProductReview::class.java.classLoader)
        store = parcel.readParcelable(ECStore::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeInt(orderStage)
        parcel.writeString(reviewId)
        parcel.writeString(productId)
        parcel.writeString(productName)
        parcel.writeInt(price)
        parcel.writeString(shippingTime)
        parcel.writeString(imageUrl)
        // Stored as a single byte, 1 or 0, because the constructor reads it back with readByte.
        parcel.writeByte(if (reviewable) 1 else 0)
        parcel.writeParcelable(review, flags)
        parcel.writeString(transactionId)
        parcel.writeParcelable(draft, flags)
        parcel.writeParcelable(store, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that the Parcelable machinery can find it; newArray only
     * allocates a null-filled array.
     */
    companion object CREATOR : Parcelable.Creator<OrderProduct> {
        override fun createFromParcel(parcel: Parcel): OrderProduct {
            return OrderProduct(parcel)
        }

        override fun newArray(size: Int): Array<OrderProduct?> {
            return arrayOfNulls(size)
        }
    }

    fun hasReview(): Boolean {
        return review != null
    }

    fun hasDraft(): Boolean {
        return draft != null
    }

    // Stage 30 and above means the order has been delivered
    fun isNotDelivered(): Boolean {
        return orderStage < 30
    }

    /**
     * True only for delivered orders that cannot be reviewed: stage 30 with reviewable false gives
     * true, and stage 29 gives false whatever reviewable is.
     */
    fun isOutOfDate(): Boolean {
        return orderStage >= 30 &&
                !reviewable
    }
}
