/*
 * Groups two optional color themes, one for channel and one for popup.
 */
package com.yahoo.mobile.client.android.tripledots.model.papi

class PapiRuleColor(
    val channel: PapiRuleColorTheme? = null,
    val popup: PapiRuleColorTheme? = null
)
