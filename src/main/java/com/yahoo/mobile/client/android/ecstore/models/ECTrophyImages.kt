/*
 * Holds the unlock and lock image strings, both null by default.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class ECTrophyImages(
    val unlock: String? = null,
    val lock: String? = null
)
