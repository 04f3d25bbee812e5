/*
 * Describes a rule with display text, optional raw content and colors; isDefault stays false
 * unless set.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiRule(
    val message: String? = null,
    val avatar: String? = null,
    val name: String? = null,
    val createdTs: String? = null,
    val isDefault: Boolean = false,
    val rawData: PapiRuleRawData? = null,
    val colors: PapiRuleColor? = null
)
