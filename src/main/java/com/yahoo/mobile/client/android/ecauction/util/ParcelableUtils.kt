/*
 * Copies a Parcelable by writing it into a pooled Parcel and reading it back, so the caller gets a
 * new instance built from the written data.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.os.Parcel
import android.os.Parcelable

object ParcelableUtils {

    @JvmStatic
    @JvmOverloads
    fun <T : Parcelable> immediateDeepCopy(
        input: T,
        classLoader: ClassLoader? = input.javaClass.classLoader
    ): T? {
        var parcel: Parcel? = null
        try {
            parcel = Parcel.obtain()
            parcel.writeParcelable(input, 0)
            // Rewinding is required, because otherwise the read would start after the written
            // data.
            parcel.setDataPosition(0)

            @Suppress("UNCHECKED_CAST")
            return parcel.readParcelable<Parcelable>(classLoader) as T?
        } finally {
            parcel?.recycle()
        }
    }
}
