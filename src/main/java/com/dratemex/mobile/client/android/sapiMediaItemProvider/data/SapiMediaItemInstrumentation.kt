/*
 * Carries optional tracking identifiers and a map of custom analytics for a media item, and
 * supplies the videoReqType that MediaItemInstrumentation requires.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItemInstrumentation
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SapiMediaItemInstrumentation @JvmOverloads constructor(
        val paId: String? = null,
        val playlistSection: String? = null,
        val playlistUuid: String? = null,
        val requestId: String? = null,
        override val videoReqType: String? = null,
        val roomId: String? = null,
        val customAnalytics: Map<String, String> = emptyMap()): MediaItemInstrumentation
