/*
 * Two choices for treating bad words: block or mask.
 */
package com.yahoo.mobile.client.android.tripledots

enum class TDSBadWordTreatment {
    BLOCK,
    MASK
}
