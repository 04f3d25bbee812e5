/*
 * Holds nullable registration content fields, all vars defaulting to null. isValidForCache lies
 * outside the primary constructor, so data-class equals, hashCode and toString ignore it, and copy
 * recomputes it.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class ECCmsRegContent(
    var image: String? = null,
    var title1: String? = null,
    var title2: String? = null,
    var activityDesc: String? = null,
    var buttonText: String? = null,
    var buttonLink: String? = null,
    var rule: String? = null,
    var item1: String? = null,
    var item2: String? = null,
    var item3: String? = null,
    var time: String? = null
) {
    companion object {
        /**
         * Declared const, so callers inline this value at compile time and must be recompiled if
         * it changes.
         */
        const val SHOW_RULE_STRING = "0"
    }

    // Evaluated once from the title1 passed at construction time
    val isValidForCache: Boolean = !title1.isNullOrEmpty()
}
