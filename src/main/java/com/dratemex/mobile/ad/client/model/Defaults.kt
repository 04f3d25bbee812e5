/*
 * Shared sentinel values that mark a numeric or string field as not yet set.
 */
package com.dratemex.mobile.ad.client.model

class Defaults {
    companion object {
        const val UNDEFINED_STRING = ""
        const val UNDEFINED_FLOAT = -1.0f
        const val UNDEFINED_INT = -1
        const val UNDEFINED_LONG = -1L
    }
}
