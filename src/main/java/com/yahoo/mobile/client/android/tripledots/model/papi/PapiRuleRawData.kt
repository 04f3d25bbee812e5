/*
 * Holds a rule's raw title, content lines and optional "more" text and link.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiRuleRawData(
    val title: String? = null,
    val contents: List<String>? = null,
    val moreText: String? = null,
    val moreLink: String? = null
)
