/*
 * Copies a Parcelable by writing it into a pooled Parcel and reading it straight back.
 */
package com.yahoo.mobile.client.android.libs.ecmix.utils

import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat

object ParcelableUtils {
    /**
     * Make an immediate deep right-away copy of the [input].
     */
    fun <T: Parcelable> immediateDeepCopy(
        input: T,
        classLoader: ClassLoader? = input.javaClass.classLoader
    ): T? {
        var parcel: Parcel? = null
        try {
            parcel = Parcel.obtain()
            parcel.writeParcelable(input, 0)
            parcel.setDataPosition(0) // Needed to prevent BadParcelableException.
            // Reads back as the input's runtime class, using classLoader to resolve it.
            return ParcelCompat.readParcelable(parcel, classLoader, input::class.java)
        } finally {
            // Recycling in finally returns the Parcel to the pool even when writing or reading
            // throws.
            parcel?.recycle()
        }
    }
}
