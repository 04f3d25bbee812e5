/*
 * Tracked target types with their short tracking codes; fromValue maps a code back to its type,
 * giving null for a null or unknown code.
 */
package com.yahoo.mobile.client.android.monocle.tracking

internal enum class MNCTrackTargetType(val i13nValue: String) {
    Image("img"),
    ViewAlsoView("vv"),
    Gallery("gallery"),
    Camera("camera"),
    ;

    companion object {
        fun fromValue(value: String?): MNCTrackTargetType? =
            values().firstOrNull { it.i13nValue == value }
    }
}
