package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Value of the "target_status" tracking parameter, e.g. after liking or unliking an item.
 */
enum class MNCTrackTargetStatus(val i13nValue: String) {
    Add("add"),
    Remove("remove"),
    ;
}
