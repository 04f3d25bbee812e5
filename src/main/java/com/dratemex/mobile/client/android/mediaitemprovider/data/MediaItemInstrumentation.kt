package com.dratemex.mobile.client.android.mediaitemprovider.data

import android.os.Parcelable

/**
 * Instrumentation values a media item carries for the analytics of its playback; parcelable so
 * it travels with the item.
 */
interface MediaItemInstrumentation : Parcelable {
    val videoReqType: String?
}
