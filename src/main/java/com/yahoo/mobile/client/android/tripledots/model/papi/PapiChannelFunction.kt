package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.ui.inputpanel.TDSInputPanelFunction

/**
 * One function of a channel's input panel as the API server sends it: an icon url, its title and
 * the page it opens. Every field defaults to null, so an absent key reads as null.
 */
data class PapiChannelFunction(
    val id: String? = null,
    val title: String? = null,
    val iconUrl: String? = null,
    val link: String? = null,
    val iconText: String? = null,
    val badgeCount: Int? = null
) {
    /**
     * The panel function; null without an id, which tells the functions apart on a click.
     */
    fun toInputPanelFunction(): TDSInputPanelFunction? = id?.let {
        TDSInputPanelFunction(
            tag = it,
            title = title.orEmpty(),
            iconUrl = iconUrl,
            link = link,
            iconText = iconText.orEmpty(),
            badgeCount = badgeCount ?: 0
        )
    }
}
