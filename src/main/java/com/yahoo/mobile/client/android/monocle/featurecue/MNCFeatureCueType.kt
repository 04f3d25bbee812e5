package com.yahoo.mobile.client.android.monocle.featurecue

/** The feature cues a host can configure per app property. */
enum class MNCFeatureCueType {
    PromoButton
}
