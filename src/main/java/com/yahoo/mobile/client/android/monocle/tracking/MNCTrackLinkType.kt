package com.yahoo.mobile.client.android.monocle.tracking

/**
 * Where a followed deep link was opened: in the browser or in one of the app properties.
 * [i13nValue] is the value sent as the link type.
 */
enum class MNCTrackLinkType(val i13nValue: String) {
    Browser("browser"),
    Shopping("shopping"),
    Auction("auction"),
    ;
}
