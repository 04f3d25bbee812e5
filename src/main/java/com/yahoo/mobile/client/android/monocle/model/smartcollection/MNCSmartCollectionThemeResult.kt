/*
 * Deep-copies a theme by writing it into a Parcel, rewinding to position zero and reading it back,
 * then recycling the parcel.
 */
package com.yahoo.mobile.client.android.monocle.model.smartcollection

import android.os.Parcel
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionTheme

fun MNCSmartCollectionTheme.clone(): MNCSmartCollectionTheme {
    return Parcel.obtain().run {
        writeValue(this@clone)
        setDataPosition(0)

        val theme = readValue(MNCSmartCollectionTheme::class.java.classLoader) as MNCSmartCollectionTheme
        recycle()
        theme
    }
}
