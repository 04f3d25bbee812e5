/*
 * Names the two metro location errors: an unknown location or no service available.
 */
package com.yahoo.mobile.client.android.monocle.model

enum class MNCMetroLocationError {
    UnknownLocation,
    NoServiceAvailable,
    ;
}
