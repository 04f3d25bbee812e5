package com.valsatec.mobile.vrm.redux.state

/**
 * Vast Content state which holds parsed and extracted ad data
 */
data class Content (
    val sequence: Int? = null,
    val adSystem: String,
    val adId: String,
    val targetUrl: String?,
    val mediaFiles: List<MediaFile>,
    val beacons: Beacons,
    val durationSecs: Int,
    val skipOffset: SkipOffset? = null,
    val icons: List<Icon> = emptyList(),
    val verifications: List<Verification> = emptyList(),
    val placementId: String? = null
)
