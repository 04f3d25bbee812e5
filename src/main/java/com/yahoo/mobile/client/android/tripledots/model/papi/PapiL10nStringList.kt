package com.yahoo.mobile.client.android.tripledots.model.papi

/**
 * The localization answer: key/value pairs of localized strings; either field may be missing.
 */
data class PapiL10nStringList(
    val localization: List<L10nString>? = null
) {
    data class L10nString(
        val key: String? = null,
        val value: String? = null
    )
}
