/*
 * Holds a subscription topic as a tag and a display name, builds lists of them from a JSON array,
 * and moves them through Parcels via the companion Parceler. write() puts the tag before the
 * display name, and the Parcel constructor reads them back in that order, so the two must change
 * together. A null string read from the Parcel becomes empty.
 */
package com.quatador.mobile.shadowfax

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.VisibleForTesting
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import org.json.JSONArray
import org.json.JSONException

/**
 * A subscription topic with a tag and a display name.
 */
@Parcelize
class Subscription private constructor(var tag: String, var displayName: String) : Parcelable {
    constructor(): this("", "")

    constructor(parcel: Parcel) : this(parcel.readString() ?: "", parcel.readString() ?: "")

    companion object: Parceler<Subscription> {
        private const val TAG = "tag"
        private const val DISPLAY_NAME = "displayName"

        @VisibleForTesting
        @Throws(JSONException::class)
        fun fromJSONArray(jsonArray: JSONArray): List<Subscription> {
            val subscriptions = ArrayList<Subscription>()
            val subscriptionArrayLength = jsonArray.length()
            for (i in 0 until subscriptionArrayLength) {
                // getJSONObject throws JSONException if an element is not an object, and that
                // aborts the whole list.
                val currentObject = jsonArray.getJSONObject(i)
                // A missing key gives an empty string rather than an error.
                val tag = if (currentObject.has(TAG)) currentObject.getString(TAG) else ""
                val displayName = if (currentObject.has(DISPLAY_NAME)) currentObject.getString(DISPLAY_NAME) else ""
                subscriptions.add(Subscription(tag, displayName))
            }
            return subscriptions
        }

        // Fills every slot with an empty Subscription instead of leaving nulls.
        override fun newArray(size: Int): Array<Subscription> = Array(size) { Subscription() }

        override fun create(parcel: Parcel): Subscription {
            return Subscription(parcel)
        }

        override fun Subscription.write(parcel: Parcel, flags: Int) {
            parcel.writeString(tag)
            parcel.writeString(displayName)
        }
    }

    override fun toString(): String {
        return "{\"$TAG\":\"$tag\",\"$DISPLAY_NAME\":\"$displayName\"}"
    }
}
