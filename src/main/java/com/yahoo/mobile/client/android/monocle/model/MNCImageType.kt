package com.yahoo.mobile.client.android.monocle.model

/**
 * Image sizes an event image is offered in, identified by their pixel width.
 */
enum class MNCImageType(val width: Int) {
    Small(300),
    ;
}
