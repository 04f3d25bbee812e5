package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Value of the "target_name" tracking parameter for fixed targets.
 */
enum class MNCTrackTargetName(val i13nValue: String) {
    Setting("setting"),
    SimilarPanel("similar_panel"),
    ;
}
