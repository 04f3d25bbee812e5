/*
 * Maps a raw environment string to one of three API environments; of returns null for null or
 * unmatched input.
 */
package com.yahoo.mobile.client.android.ecauction.network

enum class AucApiEnvironment(val value: String) {
    Prod("prod"),
    Pp("dev"),
    Beta("beta");

    companion object {
        fun of(value: String?) : AucApiEnvironment? {
            return value?.let { values().find { type -> type.value == it } }
        }
    }
}
