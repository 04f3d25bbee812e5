/*
 * Builds the app's Announcement from a papi announcement. The scalar fields are copied as they
 * are, and the nested attributes and icon are rebuilt as Announcement's own types, so no papi type
 * leaks into the result.
 */
package com.yahoo.mobile.client.android.tripledots.network.converter

import com.yahoo.mobile.client.android.tripledots.model.Announcement
import com.yahoo.mobile.client.android.tripledots.model.papi.PapiAnnouncement

/**
 * Maps a PapiAnnouncement to an Announcement; absent fields stay null.
 */
internal class PapiAnnouncementConverter {

    /**
     * Keeps no state, so one instance can convert any number of announcements.
     */
    fun toAnnouncement(papiAnnouncement: PapiAnnouncement): Announcement {
        return Announcement(
            id = papiAnnouncement.id,
            type = papiAnnouncement.type,
            title = papiAnnouncement.title,
            description = papiAnnouncement.description,
            creatorId = papiAnnouncement.creatorId,
            createdTs = papiAnnouncement.createdTs,
            attributes = papiAnnouncement.attributes?.let {
                Announcement.Attributes(msgId = it.msgId, msgType = it.msgType)
            },
            icon = papiAnnouncement.icon?.let { Announcement.Icon(id = it.id, url = it.url) }
        )
    }
}
