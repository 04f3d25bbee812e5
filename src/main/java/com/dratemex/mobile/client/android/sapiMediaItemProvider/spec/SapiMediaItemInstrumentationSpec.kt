package com.dratemex.mobile.client.android.sapiMediaItemProvider.spec

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Instrumentation identifiers and custom analytics values attached to a media item.
 *
 * PaId: String?
 * PlaylistSection: String?
 * PlaylistUuid: String?
 * RequestId: String?
 * RoomId: String?
 * VideoReqType: String?
 * CustomAnalytics: Map<String, String>
 */
@Parcelize
data class SapiMediaItemInstrumentationSpec(
    val paId: String? = null,
    val playlistSection: String? = null,
    val playlistUuid: String? = null,
    val requestId: String? = null,
    val roomId: String? = null,
    val videoReqType: String? = null,
    // custom analytics key/value pairs
    val customAnalytics: Map<String, String> = mapOf(),
) : Parcelable
