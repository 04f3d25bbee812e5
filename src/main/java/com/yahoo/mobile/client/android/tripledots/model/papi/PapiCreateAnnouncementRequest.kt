package com.yahoo.mobile.client.android.tripledots.model.papi

import com.yahoo.mobile.client.android.tripledots.model.Announcement

/**
 * The body that creates or updates an announcement of a channel. The id is given only when an
 * announcement is updated.
 */
class PapiCreateAnnouncementRequest(
    val id: String? = null,
    val type: String? = null,
    val title: String? = null,
    val description: String? = null,
    val attributes: PapiAttributes? = null,
    val icon: PapiIcon? = null
) {
    companion object {
        fun create(announcement: Announcement): PapiCreateAnnouncementRequest {
            return PapiCreateAnnouncementRequest(
                id = announcement.id,
                type = announcement.type,
                title = announcement.title,
                description = announcement.description,
                attributes = announcement.attributes?.let { PapiAttributes(msgId = it.msgId, msgType = it.msgType) },
                icon = announcement.icon?.let { PapiIcon(id = it.id, url = it.url) }
            )
        }
    }
}
