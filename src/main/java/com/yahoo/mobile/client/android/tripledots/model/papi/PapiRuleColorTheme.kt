/*
 * Holds optional color strings for background, title, content and link.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiRuleColorTheme(
    val background: String? = null,
    val title: String? = null,
    val content: String? = null,
    val link: String? = null
)
