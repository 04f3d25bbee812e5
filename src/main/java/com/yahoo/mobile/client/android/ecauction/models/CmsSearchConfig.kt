/*
 * Describes a search configuration: a request id plus four lists of entries, for filters, tags,
 * assists and keywords. Each entry is a Config variant with display text, a conditions string, and
 * start and end times stored as Long values. Whether the config may be cached depends only on
 * requestId, while isEnabled is a separate mutable flag set after construction.
 */
package com.yahoo.mobile.client.android.ecauction.models

import androidx.annotation.Keep

@Keep
data class CmsSearchConfig(
    val requestId: String? = null,
    val filters: List<Config> = emptyList(),
    val tags: List<Config> = emptyList(),
    val assists: List<Config> = emptyList(),
    val keywords: List<Config> = emptyList()
) {
    /**
     * It is declared in the body, so equals, hashCode, toString and copy ignore it, and a copy
     * starts at false.
     */
    var isEnabled = false

    /**
     * A config built with defaults has a null requestId, so it is never cacheable.
     */
    fun isValidForCache(): Boolean {
        return !requestId.isNullOrEmpty()
    }

    sealed class Config(
        open val text: String,
        open val conditions: String,
        open val startDateTime: Long,
        open val endDateTime: Long
    ) {
        data class Filter(
            override val text: String,
            override val conditions: String,
            override val startDateTime: Long,
            override val endDateTime: Long
        ) : Config(text, conditions, startDateTime, endDateTime)

        data class Tag(
            override val text: String,
            override val conditions: String,
            override val startDateTime: Long,
            override val endDateTime: Long
        ) : Config(text, conditions, startDateTime, endDateTime)

        data class AssistWithKeyword(
            override val text: String,
            override val conditions: String,
            override val startDateTime: Long,
            override val endDateTime: Long
        ) : Config(text, conditions, startDateTime, endDateTime)

        data class AssistWithoutKeyword(
            override val text: String,
            override val conditions: String,
            override val startDateTime: Long,
            override val endDateTime: Long
        ) : Config(text, conditions, startDateTime, endDateTime)
    }
}
