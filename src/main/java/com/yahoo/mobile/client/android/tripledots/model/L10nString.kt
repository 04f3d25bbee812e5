/*
 * Parcelable key/value localized string whose value can be replaced; KeyType lists the recognized
 * keys.
 */
package com.yahoo.mobile.client.android.tripledots.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class L10nString(
    val key: String,
    var value: String
) : Parcelable {
    enum class KeyType(val value: String) {
        ANNOUNCEMENT_RULES("IM_ANNOUNCEMENT_RULES");

        companion object {
            /**
             * Returns null, not a default, when no key type matches.
             */
            fun fromValue(value: String) = values().firstOrNull { it.value == value }
        }
    }
}
